/*
 * Plays a chime file from the resource folder and can follow it with a looping background track,
 * using one MediaPlayer at a time. startTtsSound or startDiDongPlay call startPlay, which stops
 * any current player, prepares a new one from a file path, and lets onPrepared start it.
 * onCompletion decides what comes next by comparing the finished file's path with the chime and
 * background paths. After the chime it notifies the listener and reads a stored preference to
 * choose between the background track and stopping. After the background track it restarts it
 * while the TTS service reports state 1.
 */
package com.alnora.yncss.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;

import com.alnora.yncss.MyApp;
import com.alnora.yncss.happytour.utils.DefinitionAdv;

import java.io.File;

public class TtsSound implements OnCompletionListener,
        OnErrorListener, OnBufferingUpdateListener,
        OnPreparedListener {

    private MediaPlayer mPlayer = null;


    final Handler handler = new Handler();
    /**
     * Compared case-insensitively in onCompletion to tell which file just ended, so it must hold
     * exactly the path given to startPlay.
     */
    private String currentPlayUrl = "";     //当前正在播放的mp3地址

    private OnTtsSoundChangedListener mChangeListener = null;

    public interface OnTtsSoundChangedListener {
        public abstract void onTtsSoundPlayStop();
    }

    public TtsSound() {

    }

    public TtsSound(final OnTtsSoundChangedListener listener) {
        this.setTtsSoundChangedListener(listener);
    }

    public void setTtsSoundChangedListener(final OnTtsSoundChangedListener listener) {
        mChangeListener = listener;
    }


    public void startTtsSound() {
        //播放具体mp3包
        startDiDongPlay();
    }

    //停止TTS播放
    public void stopTtsSound() {
        stopPlayback();
    }

    //暂停播放
    public void pauseTtsSound() {
        // pause keeps the playback position, so restartTtsSound's start resumes from it; with no
        // player both do nothing.
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void restartTtsSound() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    //播放音乐的具体实现方法
    private void startPlay(String url) {
        MyApp.saveLog("startPlay url " + url, "logtts.txt");
        // The old player is stopped and released before the file check, so a missing file leaves
        // nothing playing and currentPlayUrl unchanged.
        stopPlayback();
        if (!(new File(url).exists())) {
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            MyApp.saveLog("startPlay 1 ", "logtts.txt");
            currentPlayUrl = url;
            MyApp.saveLog("startPlay 2 ", "logtts.txt");
            mPlayer.setDataSource(currentPlayUrl);
            MyApp.saveLog("startPlay 3 ", "logtts.txt");
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            MyApp.saveLog("startPlay 4 ", "logtts.txt");
            mPlayer.setOnCompletionListener(this);
            MyApp.saveLog("startPlay 5 ", "logtts.txt");
            mPlayer.setOnErrorListener(this);
            MyApp.saveLog("startPlay 6 ", "logtts.txt");
            mPlayer.setOnBufferingUpdateListener(this);
            MyApp.saveLog("startPlay 7 ", "logtts.txt");
            mPlayer.setOnPreparedListener(this);
            MyApp.saveLog("startPlay 8 ", "logtts.txt");
            // Synchronous prepare; playback itself starts only in onPrepared.
            mPlayer.prepare();
            MyApp.saveLog("startPlay finished ", "logtts.txt");
        } catch (Exception e) {
            e.printStackTrace();
            MyApp.saveLog(MyApp.getTimeShort() + " 后台音频播报错误：" + e.getMessage(), "Didong." +
                    "log");
            mPlayer.release();
            mPlayer = null;
        }
    }

    //播放DIDONG
    public void startDiDongPlay() {
        MyApp.saveLog("-startDiDongPlay() xt ", "logtts.txt");
        final String filePath = DefinitionAdv.getResourcefolder() +
                File.separator + "raw/didong.mp3";
        startPlay(filePath);
        startBridge();
    }

    //播放背景音
    private void startBackgroundPlay() {
        startPlay(DefinitionAdv.getResourcefolder() +
                File.separator + "raw/background.mp3");
    }

    private void startBridge() {
    }

    private void stopBridge() {
    }

    private void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Returning true marks errors as handled, so onCompletion is not called and no background
     * track follows a failed chime.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    private void diDongPlayFinish() {
        MyApp.saveLog("3 应该是叮咚播放播放结束" + currentPlayUrl, "logtts.txt");
        if (mChangeListener != null) {
            mChangeListener.onTtsSoundPlayStop();
        }

        // The BG_AUDIO_STATUS_TAG preference in the ifremind file decides whether background audio
        // follows the chime; it defaults to false.
        Boolean bBackGroundPlay = MyApp.getInstance()
                .getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                .getBoolean("BG_AUDIO_STATUS_TAG", false);
        if (bBackGroundPlay) {
            startBackgroundPlay();
        } else {
            stopPlayback();
        }
    }

    public void onCompletion(MediaPlayer mp) {
        TtsSound.this.stopBridge();
        //播放完毕了
        MyApp.saveLog("2 应该是叮咚播放播放结束" + currentPlayUrl, "logtts.txt");
        final TtsServcie tts = MyApp.getInstance().getTtsServcie();

        final String filePath = DefinitionAdv.getResourcefolder() +
                File.separator + "raw/didong.mp3";
        // The path is built the same way as in startDiDongPlay, so it matches whenever the chime
        // was the file played.
        if (currentPlayUrl.equalsIgnoreCase(filePath)) {
            //如果播完了叮咚
            MyApp.saveLog("2-1 应该是叮咚播放播放结束" + currentPlayUrl, "logtts.txt");
            diDongPlayFinish();
        } else if (tts.getState() == 1 && currentPlayUrl.equalsIgnoreCase(DefinitionAdv
                .getResourcefolder() + File.separator +
                "raw/background.mp3")) {
            //循环播放音频
            if (this.mPlayer != null) {
                this.mPlayer.start();
            }
        }
    }

    public void onPrepared(MediaPlayer mp) {
        // Ignores callbacks from a player that has since been replaced, then plays at 30% volume
        // on both channels.
        if (mp != null && mp == mPlayer) {
            mp.setVolume((float) 0.3, (float) 0.3);
            mp.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

}
