/*
 * Plays a list of raw audio clips back to back with SoundPool. Play loads every clip into a fresh
 * pool and records each sample id under its list position. onLoadComplete counts finished loads;
 * once all are in, it schedules one handler message per clip at the running sum of the earlier
 * clips' lengths. The handler then plays the clips in list order and releases the pool after the
 * last one. Each entry's [0] is the raw resource id and [1] is taken as its length in
 * milliseconds.
 */
package com.alnora.yncss.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 复数声音播放器，用来播放一连串的声音
 */
public class SoundCollection2  implements SoundPool.OnLoadCompleteListener {


    private List<int[]> currentPlayList = new ArrayList<int[]>();
    private int index = 0;

    private Context context;

    public SoundCollection2(Context ctx) {
        context = ctx;
    }

    public void Play(List<int[]> playList) {
        Log.e("TtsSound", "Play called");

        currentPlayList = playList;
        if (soundPool != null) {
            soundPool.release();
        }
        // Allows as many simultaneous streams as clips; an empty list loads nothing, so no load
        // callback arrives and nothing plays.
        soundPool = new SoundPool(currentPlayList.size(), AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        iCounter = 0;
        for (int i = 0; i < currentPlayList.size(); i++) {
            final int[] fileInfo = currentPlayList.get(i);
            final int id = fileInfo[0];
            Log.e("TtsSound", "0=" + fileInfo[0] + " 1=" + fileInfo[1]);
            musicId.put(i, soundPool.load(context,
                    id, 1));
        }
    }

    /**
     * Counts loaded samples first, then is reset and reused as the index of the next clip to play.
     */
    int iCounter = 0;

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        Log.e("TtsSound", "onLoadComplete sampleId="+sampleId+" status="+status);
        iCounter++;
        // Loads are counted whatever their status, so a failed load still counts toward starting
        // playback.
        if (iCounter >= currentPlayList.size()) {
            Log.e("TtsSound", "需要开始播报了");
            int iDelay = 0;
            iCounter = 0;
            for (int i = 0; i < currentPlayList.size(); i++) {

                handler.postDelayed(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, iDelay);
                // Delays accumulate: lengths 800, 1200 and 500 ms give messages at 0, 800 and 2000
                // ms.
                iDelay += currentPlayList.get(i)[1];
            }
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built this object; each
     * message plays the clip chosen by iCounter, not by anything in the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            soundPool.play(musicId.get(iCounter), 1, 1, 0, 0, 1.0f);
            iCounter += 1;
            if (iCounter >= currentPlayList.size()) {
                //播放结束销毁
                // Released once the last clip's length has passed, so that clip is not cut off.
                final SoundPool finished = soundPool;
                postDelayed(new Runnable() {
                    public void run() {
                        finished.release();
                    }
                }, currentPlayList.get(iCounter - 1)[1]);
                soundPool = null;
            }
        }
    };

    private void startPlayNext() {
        Log.e("TtsSound", "startPlayNext called index=" + index + " " + currentPlayList.size());

        if (index < currentPlayList.size()) {
            final int[] fileInfo = currentPlayList.get(index);
            final int id = fileInfo[0];
            PlayMe(id);
        }

    }

    private void PlayMe(int iMP3Id) {


    }


    HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
    SoundPool soundPool = null;
}
