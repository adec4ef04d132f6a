/*
 * Keeps a numeric state beside its TtsSound and forwards each control call to it, always setting
 * the state before the call.
 */
package com.alnora.yncss.tts;

/**
 * Owns the one TtsSound and the state it reads: 1 while playing, 2 paused, 0 stopped.
 */
public class TtsServcie {

    private final TtsSound ttsSound = new TtsSound();
    /**
     * Only the four control methods change this, and none checks the current value, so pause while
     * stopped still sets 2.
     */
    private int state = 0;

    public int getState() {
        return state;
    }

    public void setTtsSoundChangedListener(final TtsSound.OnTtsSoundChangedListener listener) {
        ttsSound.setTtsSoundChangedListener(listener);
    }

    public void start() {
        state = 1;
        ttsSound.startTtsSound();
    }

    public void pause() {
        state = 2;
        ttsSound.pauseTtsSound();
    }

    public void resume() {
        state = 1;
        ttsSound.restartTtsSound();
    }

    public void stop() {
        state = 0;
        ttsSound.stopTtsSound();
    }
}
