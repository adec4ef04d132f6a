/*
 * Plays a list of raw audio resources one after another with MediaPlayer. Play stores the list and
 * resets the position. startPlayNext plays the entry at that position through PlayMe, and
 * onCompletion advances the position and calls startPlayNext again. The chain ends when the
 * position reaches the list size or a clip fails. Each entry is an int pair: [0] is the raw
 * resource id, and [1] is overwritten with that clip's duration once it is prepared. PlayMe needs
 * the Context from the Context constructor to build its resource URI.
 */
package com.alnora.yncss.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * 复数声音播放器，用来播放一连串的声音
 */
public class SoundCollection implements OnCompletionListener,
        OnErrorListener, OnBufferingUpdateListener,
        OnPreparedListener {

    private MediaPlayer mPlayer = null;

    /**
     * Held by reference, so the durations written into each entry's [1] are visible to whoever
     * passed the list in.
     */
    private List<int[]> currentPlayList = new ArrayList<int[]>();
    /**
     * Position of the entry being played; only Play resets it and only onCompletion advances it.
     */
    private int index = 0;

    private Context context;

    private OnTtsSoundChangedListener mChangeListener = null;

    public interface OnTtsSoundChangedListener {
        public abstract void onTtsSoundPlayStop();
    }

    public SoundCollection(Context ctx) {
        context = ctx;
    }

    public SoundCollection(final OnTtsSoundChangedListener listener) {
        this.setTtsSoundChangedListener(listener);
        Log.e("TtsSound", "TtsSound initialized");
    }

    public void setTtsSoundChangedListener(final OnTtsSoundChangedListener listener) {
        mChangeListener = listener;
    }

    /**
     * Starts again from entry 0 and replaces any list in progress; an empty list plays nothing.
     */
    public void Play(List<int[]> playList) {
        Log.e("TtsSound", "Play called");
        currentPlayList = playList;
        index = 0;
        startPlayNext();
    }

    private void startPlayNext() {
        Log.e("TtsSound", "startPlayNext called index=" + index + " " + currentPlayList.size());
        // Past the last entry nothing is started, which is what ends the sequence.
        if (index < currentPlayList.size()) {
            final int[] fileInfo = currentPlayList.get(index);
            final int id = fileInfo[0];
            PlayMe(id);
        }
    }

    //播放tts mp3文件
    private void PlayMe(int iMP3Id) {
        Log.e("TtsSound", "PlayMe called mPlayer  iMP3Id= " + iMP3Id);
        // Only one player exists at a time; the previous clip's player is released first.
        if (mPlayer != null) {
            mPlayer.release();
        }
        try {
            // Left unprepared, so that prepare() below prepares it and onPrepared starts it.
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(context, Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + iMP3Id));
            Log.e("TtsSound", "PlayMe called mPlayer 1");
            //设置音频流类型
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.e("TtsSound", "PlayMe called mPlayer 2");
            mPlayer.setOnCompletionListener(this);
            Log.e("TtsSound", "PlayMe called mPlayer 3");
            mPlayer.setOnErrorListener(this);
            Log.e("TtsSound", "PlayMe called mPlayer 4");
            mPlayer.setOnBufferingUpdateListener(this);
            Log.e("TtsSound", "PlayMe called mPlayer 5");
            mPlayer.setOnPreparedListener(this);
            Log.e("TtsSound", "PlayMe called mPlayer 6");
            mPlayer.prepare();
            Log.e("TtsSound", "PlayMe called mPlayer 1");
            Log.e("TtsSound", "PlayMe called played " + mPlayer.getDuration());
            // getDuration is in milliseconds, so a 1.5 s clip stores 1500 in slot [1] of the
            // current entry.
            currentPlayList.get(index)[1] = mPlayer.getDuration();
        } catch (Exception e1) {
            e1.printStackTrace();
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
        }
    }

    private void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion and the
     * sequence stops at the failing clip.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Called when a clip ends; moving to the next entry only here keeps playback strictly one clip
     * at a time.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.e("TtsSound", "onCompletion called");
        index += 1;
        startPlayNext();
    }

    /**
     * Starts the clip at 80% volume on both channels once preparation has finished.
     */
    public void onPrepared(MediaPlayer mp) {
        Log.e("TtsSound", "PlayMe called mPlayer 7");
        if (mp != null) {
            Log.e("TtsSound", "PlayMe called mPlayer 7-1");
            Log.e("TtsSound", "PlayMe called mPlayer 8");
            mp.setVolume((float) 0.8, (float) 0.8);
            mp.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


}
