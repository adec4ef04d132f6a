/*
 * Sets up the main screen. On creation it copies two raw clips into the app's files folder, builds
 * both clip players and the note dialog, registers for the chime-finished event and restores a
 * checkbox from preferences. One switch routes the buttons: four go to the shared TtsServcie, two
 * to the clip players and one to the dialog. A confirmed note is appended to the notes text, and
 * the checkbox saves its state under the same key it was read from.
 */
package com.alnora.yncss;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.yncss.happytour.utils.DefinitionAdv;
import com.alnora.yncss.trace.TraceAction;
import com.alnora.yncss.tts.SoundCollection;
import com.alnora.yncss.tts.SoundCollection2;
import com.alnora.yncss.tts.TtsServcie;
import com.alnora.yncss.tts.TtsSound;
import com.alnora.yncss.ui.AddNoteDialog;
import com.alnora.yncss.ui.AsyncLoadAnimView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AddNoteDialog.OnAddNote,
        TtsSound.OnTtsSoundChangedListener {

    /**
     * The in-turn player writes each clip's length into [1]; the timed player reads it.
     */
    private final List<int[]> clips = new ArrayList<int[]>();

    private SoundCollection soundCollection;
    private SoundCollection2 soundCollection2;
    private AsyncLoadAnimView loadView;
    private AddNoteDialog addNoteDialog;
    private TextView notes;
    private SharedPreferences remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadView = findViewById(R.id.load_view);
        loadView.startAnim();
        // The chime test expects its player to read this copied file, not the raw resource.
        copyClip(R.raw.didong, "didong.mp3");
        copyClip(R.raw.background, "background.mp3");
        loadView.stopAnim();

        // Each entry pairs a raw id with a length slot that starts at 0, and the list order is the
        // play order both players get.
        clips.add(new int[]{R.raw.didong, 0});
        clips.add(new int[]{R.raw.background, 0});
        soundCollection = new SoundCollection(this);
        soundCollection2 = new SoundCollection2(this);
        notes = findViewById(R.id.notes);
        addNoteDialog = new AddNoteDialog(this, this);
        // Application.onCreate runs before any activity, so the service already exists here.
        MyApp.getInstance().getTtsServcie().setTtsSoundChangedListener(this);

        remind = getSharedPreferences("ifremind", MODE_PRIVATE);
        CheckBox background = findViewById(R.id.background);
        // The value is restored before the listener is attached, so restoring it does not write it
        // straight back.
        background.setChecked(remind.getBoolean("BG_AUDIO_STATUS_TAG", false));
        background.setOnCheckedChangeListener(this);
        for (int id : new int[]{R.id.ding, R.id.pause, R.id.resume, R.id.stop, R.id.in_turn,
                R.id.timed, R.id.add_note}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void copyClip(int id, String name) {
        File file = new File(DefinitionAdv.getResourcefolder() + File.separator + "raw", name);
        // An existing copy is kept as it is; Files.copy would throw FileAlreadyExistsException on
        // it anyway.
        if (file.exists()) {
            return;
        }
        // This is needed because Files.copy does not create the resource/raw folders.
        file.getParentFile().mkdirs();
        try (InputStream in = getResources().openRawResource(id)) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            // A failed copy is only printed, and the screen still starts.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        TtsServcie tts = MyApp.getInstance().getTtsServcie();
        // Only the seven ids registered in onCreate reach here, so no default case is needed.
        switch (v.getId()) {
            case R.id.ding:
                tts.start();
                break;
            case R.id.pause:
                tts.pause();
                break;
            case R.id.resume:
                tts.resume();
                break;
            case R.id.stop:
                tts.stop();
                break;
            case R.id.in_turn:
                soundCollection.Play(clips);
                break;
            case R.id.timed:
                soundCollection2.Play(clips);
                break;
            case R.id.add_note:
                addNoteDialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes in the background and returns at once.
        remind.edit().putBoolean("BG_AUDIO_STATUS_TAG", isChecked).apply();
    }

    @Override
    public void onAddNote(TraceAction addNoteAction) {
        notes.append(addNoteAction.getActionNote() + "\n");
    }

    @Override
    public void onTtsSoundPlayStop() {
        Toast.makeText(this, R.string.chime_finished, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        loadView.clear();
        super.onDestroy();
    }
}
