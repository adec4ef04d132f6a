/*
 * Publishes itself through a static field and holds the single TtsServcie, with static helpers to
 * append a log line and format the current time.
 */
package com.alnora.yncss;

import android.app.Application;

import com.alnora.yncss.tts.TtsServcie;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyApp extends Application {

    private static MyApp instance;

    private TtsServcie ttsServcie;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, so saveLog and DefinitionAdv must not be used
        // earlier.
        instance = this;
        ttsServcie = new TtsServcie();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public TtsServcie getTtsServcie() {
        return ttsServcie;
    }

    /**
     * Appends the text as one line to the named file in the app's own files folder.
     */
    public static void saveLog(String text, String fileName) {
        // The true flag opens the file for appending and creates it if it is absent; a failure is
        // only printed.
        try (FileWriter writer = new FileWriter(new File(instance.getFilesDir(), fileName), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getTimeShort() {
        // This is a 24-hour clock, for example 14:05:09.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
