/*
 * Drives MainActivity through its buttons, then checks the fake media players, sound pool, toasts,
 * preferences, log file and note text. Before every test a create listener collects each new
 * MediaPlayer shadow, so players.get(n) is the n-th player made in that test. Clips become known
 * to the shadow player by data source and length. Time moves only when idle or idleFrames advances
 * the main looper, which is how clip ends, delays and frames are timed.
 */
package com.alnora.yncss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.yncss.happytour.utils.DefinitionAdv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Works the main screen from the app's start: MyApp, then MainActivity and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void start() {
        // This is set before the activity is built, so no player the activity makes is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Calls in a wrong state fail as on a device.
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // setup runs create, start, resume and visible, so the buttons respond at once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the work due now, so a click's immediate effects show before the assertions.
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the fake clock by ms and runs everything that falls due; for example, idle(700)
        // ends a 700 ms clip.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * MediaInfo(length, 0) gives the copied file under resource/raw that duration in milliseconds
     * and no preparation delay.
     */
    private static DataSource clip(String name, int length) {
        DataSource source = DataSource.toDataSource(
                DefinitionAdv.getResourcefolder() + File.separator + "raw/" + name);
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(length, 0));
        return source;
    }

    private static DataSource rawClip(int id, int length) {
        // Does the same for a raw resource addressed by its android.resource URI and numeric id.
        DataSource source = DataSource.toDataSource("android.resource://com.alnora.yncss/" + id);
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(length, 0));
        return source;
    }

    @Test
    public void chimeThenBackgroundLoops() throws Exception {
        DataSource didong = clip("didong.mp3", 700);
        DataSource background = clip("background.mp3", 900);
        // Turning the box on before the chime is what brings in the background clip afterwards;
        // the next test leaves it off.
        click(R.id.background);
        assertTrue(activity.getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                .getBoolean("BG_AUDIO_STATUS_TAG", false));

        click(R.id.ding);
        assertEquals(didong, players.get(0).getDataSource());
        assertEquals(State.STARTED, players.get(0).getState());
        // No toast appears until the chime has played through.
        assertNull(ShadowToast.getTextOfLatestToast());

        // 700 ms is exactly the chime's length, so completion fires here: the toast shows, the
        // first player is released and a second one starts the background clip.
        idle(700);
        assertEquals("Chime finished", ShadowToast.getTextOfLatestToast());
        assertEquals(State.END, players.get(0).getState());
        assertEquals(background, players.get(1).getDataSource());
        assertEquals(State.STARTED, players.get(1).getState());

        // After a full 900 ms the background player is still started, so it loops rather than
        // ending.
        idle(900);
        assertEquals(State.STARTED, players.get(1).getState());
        String log = new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "logtts.txt").toPath()));
        assertTrue(log, log.contains("startPlay url " + DefinitionAdv.getResourcefolder()
                + File.separator + "raw/background.mp3"));
        assertTrue(log, log.contains("startPlay finished"));
    }

    @Test
    public void chimeWithoutBackgroundReleasesPlayer() {
        clip("didong.mp3", 700);
        click(R.id.ding);
        idle(700);
        assertEquals("Chime finished", ShadowToast.getTextOfLatestToast());
        // With the box left off, the finished chime makes no second player.
        assertEquals(1, players.size());
        assertEquals(State.END, players.get(0).getState());
    }

    @Test
    public void pauseResumeStopAndMissingFile() {
        clip("didong.mp3", 700);
        click(R.id.ding);
        click(R.id.pause);
        // 2 is the paused value TtsServcie keeps.
        assertEquals(2, MyApp.getInstance().getTtsServcie().getState());
        assertEquals(State.PAUSED, players.get(0).getState());
        click(R.id.resume);
        assertEquals(State.STARTED, players.get(0).getState());
        click(R.id.stop);
        // Stop releases the player rather than just stopping it.
        assertEquals(State.END, players.get(0).getState());

        // With the copied file gone, a new start makes no player, so the count stays at one.
        new File(DefinitionAdv.getResourcefolder() + File.separator + "raw/didong.mp3").delete();
        click(R.id.ding);
        assertEquals(1, players.size());
    }

    @Test
    public void clipsPlayInTurnAndRecordLengths() {
        DataSource didong = rawClip(R.raw.didong, 500);
        DataSource background = rawClip(R.raw.background, 800);
        click(R.id.in_turn);
        // Only the first clip gets a player at once; the second waits for the first to finish.
        assertEquals(1, players.size());
        assertEquals(didong, players.get(0).getDataSource());
        assertEquals(State.STARTED, players.get(0).getState());

        idle(500);
        assertEquals(State.END, players.get(0).getState());
        assertEquals(background, players.get(1).getDataSource());
        assertEquals(State.STARTED, players.get(1).getState());
        // Slot 1 of each entry now holds that clip's duration, 500 and 800.
        List<int[]> clips = ReflectionHelpers.getField(activity, "clips");
        assertEquals(500, clips.get(0)[1]);
        assertEquals(800, clips.get(1)[1]);

        // A clip that can't be read plays nothing and leaves no player behind.
        ShadowMediaPlayer.addException(didong, new IOException());
        // players.get(1), the background player still running from the first pass, and
        // players.get(2), the new one that failed on the chime, both end up released.
        click(R.id.in_turn);
        assertEquals(State.END, players.get(1).getState());
        assertEquals(State.END, players.get(2).getState());
    }

    @Test
    public void timedClipsPlayAtLengthOffsets() {
        rawClip(R.raw.didong, 500);
        rawClip(R.raw.background, 800);
        // Played first so the entries hold the lengths 500 and 800 that the timed player schedules
        // by; 1300 ms lets both clips finish.
        click(R.id.in_turn);
        idle(1300);

        click(R.id.timed);
        SoundPool pool = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "soundCollection2"), "soundPool");
        // Nothing plays until every clip has loaded, so marking only the first leaves it silent.
        shadowOf(pool).notifyResourceLoaded(R.raw.didong, true);
        idle(0);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.didong));
        shadowOf(pool).notifyResourceLoaded(R.raw.background, true);
        idle(0);
        // Once both are loaded, the first plays at offset 0, and the second is due 500 ms later,
        // the first clip's length.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.didong));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.background));
        idle(499);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.background));
        idle(1);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.background));
        // The pool is released (player state 0) only once the last clip has had its length.
        idle(799);
        // At 1299 ms after the start, which is 500 + 800 - 1, the pool is still held; one more
        // millisecond brings its mState to 0.
        assertTrue((int) ReflectionHelpers.getField(pool, "mState") != 0);
        idle(1);
        assertEquals(0, (int) ReflectionHelpers.getField(pool, "mState"));
    }

    @Test
    public void notesAreAddedInOrderAndBlankOrCancelAddsNone() {
        TextView notes = activity.findViewById(R.id.notes);
        // Three confirmed entries, one of them only spaces, and each confirm closes the dialog.
        for (String text : new String[]{"first", "  ", "second"}) {
            click(R.id.add_note);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.ev_desc)).setText(text);
            dialog.findViewById(R.id.ok).performClick();
            assertFalse(dialog.isShowing());
        }
        click(R.id.add_note);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_desc)).setText("third");
        // Cancel closes the dialog without adding the typed text.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("first\nsecond\n", notes.getText().toString());
    }

    @Test
    public void overlayAnimatesThenFadesOut() {
        // A new start whose frames, and so the fade, come one a frame delay, as on a device.
        ShadowChoreographer.setPaused(true);
        // The test treats the overlay's first child as its background and the second as the dot
        // view, and reads frame before any time passes.
        ViewGroup overlay = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.load_view);
        View background = overlay.getChildAt(0);
        View dots = overlay.getChildAt(1);
        int frame = ReflectionHelpers.getField(dots, "frame");
        // After 500 ms both are still shown and the highlight has moved on at least once.
        idleFrames(500);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertTrue(frame != (int) ReflectionHelpers.getField(dots, "frame"));

        // By 1100 ms in all both children are gone, and frame then stays fixed for another second,
        // so the dots no longer advance.
        idleFrames(600);
        assertEquals(View.GONE, background.getVisibility());
        assertEquals(View.GONE, dots.getVisibility());
        frame = ReflectionHelpers.getField(dots, "frame");
        idleFrames(1000);
        assertEquals(frame, (int) ReflectionHelpers.getField(dots, "frame"));
    }

    private static void idleFrames(long ms) {
        // Steps the clock one frame delay at a time so that each paused Choreographer frame gets
        // its turn; with a 16 ms delay, idleFrames(500) takes 32 steps.
        long frameDelay = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < ms; t += frameDelay) {
            idle(frameDelay);
        }
    }
}
