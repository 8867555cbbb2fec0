/*
 * Drives the whole app under Robolectric through Host, one user-visible job per test. Each test
 * installs Host's player and looper, launches MainActivity, presses menu items or waits real
 * seconds, then checks the shown fragment's tag, the player's source and state, the pixels a view
 * painted, or the log rows read back through DataContentProvider. Host.endAll after every test
 * lets the closing sequences run out, because the app's tasks share static state with the next
 * test. The private helpers at the end read that state for the assertions.
 */
package org.veltelix.kbuckland;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** One test a job that the app offers, through the app as MainActivity and the manifest join it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * The jump soundEnds makes on the looper clock; it has to carry past the rest of whichever
     * sound is playing for its completion to fire.
     */
    private static final long SOUND_MILLIS = 30_000;

    @Before
    public void host() {
        // Runs before each test, so every launch sees the emulated player, the paused
        // choreographer and the task executor from a fresh install.
        Host.install();
    }

    @After
    public void leave() throws InterruptedException {
        // Ends every activity that Host launched in the test, including second starts and the log
        // screen, and waits out their closing sequences.
        Host.endAll();
    }

    @Test
    public void startShowsScreenOneAndSeedsTheDatabase() throws Exception {
        // At 420dpi the density is 420/160 = 2.625, so the expected action bar height is in pixels
        // at that density.
        RuntimeEnvironment.setQualifiers("+420dpi");
        MainActivity activity = start();

        assertEquals(147, MyImageMap.getActionBarHeight());
        assertEquals("1", shownScreen(activity));
        assertPlaying(R.raw.sounds);
        assertEquals("1", MyImageMap.getParameter(DataContentProvider.P_DEFAULT_FRAGMENT));
        // Row 0 is the newest row. Seeding on first start writes the parameter count, so that row
        // comes from the provider itself.
        assertArrayEquals(new String[] {"DataContentProvider", "Parameters written: 10"},
                logRows().get(0));
    }

    @Test
    public void aStoredZeroOrAnIdAboveTwoOpensScreenOne() throws Exception {
        // The value is stored before the launch. A "0" is replaced by "1" in the table, as the
        // next assertion shows, and an id above 2 also falls back to screen 1.
        MyImageMap.updateParameter(DataContentProvider.P_DEFAULT_FRAGMENT, "0");

        assertEquals("1", shownScreen(start()));
        assertEquals("1", MyImageMap.getParameter(DataContentProvider.P_DEFAULT_FRAGMENT));

        MyImageMap.updateParameter(DataContentProvider.P_DEFAULT_FRAGMENT, "3");
        assertEquals("1", shownScreen(start()));
        assertPlaying(R.raw.sounds);
    }

    @Test
    public void screenOneDrawsThenHandsOnToScreenTwoWhenItsSoundStops() throws Exception {
        MainActivity activity = start();
        // Two seconds in, the panel holding screen 1 is still left of its resting place; by seven
        // seconds it rests at x = 0 and the view has painted.
        Host.runFor(2000);
        View screen = activity.findViewById(R.id.newscreen);
        assertTrue(screen instanceof MainView1);
        View panel = (View) screen.getParent();
        assertTrue(panel.getX() < 0);
        Host.runFor(5000);
        assertEquals(0f, panel.getX(), 0f);
        assertTrue(drawnPixels(screen) > 0);

        // Only after the sound has ended does screen 1 hand on, so awaitScreen allows time for its
        // closing sequence before screen 2 and its mech sound show.
        soundEnds();
        assertEquals("2", awaitScreen(activity, "2"));
        assertPlaying(R.raw.mech);
    }

    @Test
    public void screenTwoDrawsThenStopsWhenItsSoundStops() throws Exception {
        MainActivity activity = start();
        // Choosing screen 2 from screen 1 starts it at once. Eighteen seconds is enough for it to
        // build circles and dots that can be seen.
        shadowOf(activity).clickMenuItem(R.id.screenOption2);
        Host.runFor(18000);
        View screen = activity.findViewById(R.id.newscreen);
        assertTrue(screen instanceof MainView2);
        assertPlaying(R.raw.mech);
        assertTrue(drawnPixels(screen) > 0);

        // Chosen again with its dots showing, the screen ends its animation at once and starts
        // anew, blank until it has built its own circles and dots.
        shadowOf(activity).clickMenuItem(R.id.screenOption2);
        // Choosing the same screen again ends the animation before the menu call returns, without
        // waiting a tick.
        assertFalse(((MainView2) screen).checkAnimation2());
        Host.runFor(100);
        // A view with no background of its own paints nothing while it rebuilds, so zero painted
        // pixels shows that none of the old frame survives.
        assertEquals(0, drawnPixels(activity.findViewById(R.id.newscreen)));
        Host.runFor(2900);
        soundEnds();
        // When screen 2's sound ends it opens the silent screen "0" and releases the player,
        // unlike screen 1, which hands on to screen 2.
        assertEquals("0", awaitScreen(activity, "0"));
        assertFalse(activity.checkMediaPlayer());
    }

    @Test
    public void stopShowsTheSilentScreen() throws Exception {
        MainActivity activity = start();
        // Stop shows the silent screen within 100 ms and leaves no media player.
        shadowOf(activity).clickMenuItem(R.id.action_stop);
        Host.runFor(100);

        assertEquals("0", shownScreen(activity));
        assertFalse(activity.checkMediaPlayer());

        // Stopped within a second of showing, screen 1 still starts its animation on the view
        // left. Shown again later, its new view takes none of that animation's messages before it
        // has built its own frame.
        Host.runFor(10000);
        // Ten seconds after stop, screen 1 is chosen again and must still show three seconds
        // later.
        shadowOf(activity).clickMenuItem(R.id.screenOption1);
        Host.runFor(3000);
        assertEquals("1", shownScreen(activity));

        // Stopped with its dots showing, screen 1 leaves no task running once its closing
        // sequence has run out.
        Host.runFor(11000);
        shadowOf(activity).clickMenuItem(R.id.action_stop);
        Host.runFor(11000);
        // Eleven seconds after a stop is pressed with the dots showing, every task thread started
        // since install has finished.
        assertEquals(0, Host.tasksRunning());

        // Likewise screen 2, stopped as it flips in, just before its animation begins.
        shadowOf(activity).clickMenuItem(R.id.screenOption2);
        Host.runFor(100);
        View panel = (View) activity.findViewById(R.id.newscreen).getParent();
        // Polls in 20 ms steps for up to 5000 ms while the panel still rests at x = 0, so that
        // stop is pressed at the first tick the panel moves.
        for (int waited = 0; waited < 5000 && panel.getX() == 0; waited += 20) {
            Host.runFor(20);
        }
        shadowOf(activity).clickMenuItem(R.id.action_stop);
        Host.runFor(8000);
        // Eight seconds after that stop, screen 2 must open again normally.
        shadowOf(activity).clickMenuItem(R.id.screenOption2);
        Host.runFor(2000);
        assertEquals("2", shownScreen(activity));
    }

    @Test
    public void pauseHoldsSoundAndAnimationUntilPressedAgain() throws Exception {
        MainActivity activity = start();
        Host.runFor(6500);
        View screen = activity.findViewById(R.id.newscreen);
        View pause = activity.findViewById(R.id.action_pause);

        // The first click pauses: the player is PAUSED, the icon is pause4, and two more seconds
        // leave the drawn picture unchanged.
        pause.performClick();
        Host.runFor(1500);
        assertEquals(ShadowMediaPlayer.State.PAUSED, Host.player().getState());
        assertEquals(R.drawable.pause4, pauseIcon(activity));
        Bitmap held = snapshot(screen);
        Host.runFor(2000);
        assertTrue(held.sameAs(snapshot(screen)));

        // The second click resumes sound and animation, and the icon goes back to pause3.
        pause.performClick();
        Host.runFor(2000);
        assertTrue(Host.player().isReallyPlaying());
        assertEquals(R.drawable.pause3, pauseIcon(activity));
        assertFalse(held.sameAs(snapshot(screen)));

        // Stop pressed while paused resets the icon to pause3 at once. A later screen 1 still gets
        // a player and hands on to screen 2 when its sound ends.
        pause.performClick();
        shadowOf(activity).clickMenuItem(R.id.action_stop);
        assertEquals(R.drawable.pause3, pauseIcon(activity));
        Host.runFor(10000);
        shadowOf(activity).clickMenuItem(R.id.screenOption1);
        Host.runFor(2000);
        assertTrue(activity.checkMediaPlayer());
        soundEnds();
        assertEquals("2", awaitScreen(activity, "2"));
    }

    @Test
    public void theScreenChosenLastOpensOnTheNextStart() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.screenOption2);
        // The choice is written before the menu call returns, with no time run. The second start()
        // launches another MainActivity, which opens on screen 2.
        assertEquals("2", MyImageMap.getParameter(DataContentProvider.P_DEFAULT_FRAGMENT));

        assertEquals("2", shownScreen(start()));
    }

    @Test
    public void showLogListsTheRowsNewestFirst() throws Exception {
        MainActivity activity = start();
        MyImageMap.outputLogEntry("first", "older");
        MyImageMap.outputLogEntry("second", "newer");

        shadowOf(activity).clickMenuItem(R.id.action_display_log);
        MainLog log = openLog(activity);

        ListView list = log.getListView();
        // Three rows: the seeding row and the two written here. Row 0 is the newest.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The date column is shown as four-digit year, month, day, hour and minute.
        assertTrue(text(row, R.id.dateCreated).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("second", text(row, R.id.process));
        assertEquals("newer", text(row, R.id.message));
        // On the log screen, the item that opens the log is disabled.
        assertFalse(shadowOf(log).getOptionsMenu().findItem(R.id.action_display_log).isEnabled());
    }

    @Test
    public void clearLogDeletesEveryRowOnBothScreens() throws Exception {
        MainActivity activity = start();
        // Right after start the table holds only the seeding row, so clearing from the main screen
        // deletes 1.
        shadowOf(activity).clickMenuItem(R.id.action_clear_log);
        assertEquals(0, logRows().size());
        assertEquals("Log entries deleted: 1", ShadowToast.getTextOfLatestToast());

        MyImageMap.outputLogEntry("first", "one");
        MyImageMap.outputLogEntry("second", "two");
        shadowOf(activity).clickMenuItem(R.id.action_display_log);
        MainLog log = openLog(activity);
        // Clearing from the log screen deletes the 2 new rows. After 500 ms the shown list is
        // empty as well.
        shadowOf(log).clickMenuItem(R.id.action_clear_log);
        Host.runFor(500);
        assertEquals(0, logRows().size());
        assertEquals("Log entries deleted: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(0, log.getListView().getAdapter().getCount());
    }

    @Test
    public void versionDialogClosesWithReturnOnBothScreens() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_version);
        // The same dialog is checked from the main screen and from the log screen.
        returnFromVersionDialog();

        shadowOf(activity).clickMenuItem(R.id.action_display_log);
        MainLog log = openLog(activity);
        shadowOf(log).clickMenuItem(R.id.action_version);
        returnFromVersionDialog();
    }

    @Test
    public void homeGoesBackToTheMainScreen() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_display_log);
        MainLog log = openLog(activity);

        shadowOf(log).clickMenuItem(R.id.homeScreen);
        // The home item starts MainActivity with an intent. It is launched through Host so that
        // endAll ends it too.
        Intent home = shadowOf(log).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", shownScreen(Host.launch(MainActivity.class, home)));
    }

    @Test
    public void comingBackRebuildsTheScreenAndRestartsItsSound() throws Exception {
        MainActivity activity = start();
        Host.runFor(2000);
        // The fragment shown before the cover. After return, a different instance with tag "1"
        // must be in the container.
        Fragment left = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);

        // One second covered, then seven seconds after return.
        Host.coverAndReturn(activity, 1000);
        Host.runFor(7000);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        assertNotSame(left, shown);
        assertEquals("1", shown.getTag());
        assertPlaying(R.raw.sounds);
        // Had the sound carried on from the 2000 ms played before the cover, its position would be
        // near 9000 after seven more seconds. Below 8000 shows it restarted after return.
        assertTrue(Host.player().getCurrentPositionRaw() < 8000);
        View screen = activity.findViewById(R.id.newscreen);
        assertTrue(drawnPixels(screen) > 0);

        // By now the screen left a second ago has run out its closing sequence, leaving this one be.
        Host.runFor(3000);
        assertEquals("1", shownScreen(activity));
        assertEquals(0f, ((View) screen.getParent()).getX(), 0f);
    }

    @Test
    public void aMediaFailureIsWrittenToTheLog() throws Exception {
        // Setting the sounds resource as the data source throws this exception. The app writes
        // process "setMediaPlayer" with the exception's message.
        ShadowMediaPlayer.addException(Host.sound(R.raw.sounds), new IOException("no decoder"));
        start();

        assertArrayEquals(new String[] {"setMediaPlayer", "no decoder"}, logRows().get(0));
    }

    private static MainActivity start() throws InterruptedException {
        // A null intent starts MainActivity as a launcher would.
        return Host.launch(MainActivity.class, null);
    }

    private static MainLog openLog(MainActivity activity) throws InterruptedException {
        // The log screen is opened by the intent MainActivity started. It is launched through Host
        // so it is ended, and given 500 ms to fill its list.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainLog.class.getName(), intent.getComponent().getClassName());
        MainLog log = Host.launch(MainLog.class, intent);
        Host.runFor(500);
        return log;
    }

    private static String shownScreen(MainActivity activity) {
        // The tag of the fragment in the container names the screen, and the tests compare it with
        // "0", "1" or "2".
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_container).getTag();
    }

    /** The screen shown once it is the expected one, or after the longest closing sequence. */
    private static String awaitScreen(MainActivity activity, String expected)
            throws InterruptedException {
        // Polls every 100 ms for up to 15000 ms, longer than Host's 10000 ms closing sequence. If
        // the screen never appears, the test still returns the last one seen.
        for (int waited = 0; waited < 15000 && !expected.equals(shownScreen(activity));
                waited += 100) {
            Host.runFor(100);
        }
        return shownScreen(activity);
    }

    private static void assertPlaying(int rawId) throws IOException {
        // The expected source is built by Host.sound from the resource's offset, the same key the
        // installed transform gives the app's player.
        assertEquals(Host.sound(rawId), Host.player().getDataSource());
        assertTrue(Host.player().isReallyPlaying());
    }

    /**
     * Moves the clock past the sound's end at once; the app's own timeline stays real. The
     * screen's cycle must have started the sound first.
     */
    private static void soundEnds() {
        // idleFor moves only the looper's clock and does not wait in real time, so the player's
        // completion is due while the app's sleeping tasks keep their own pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MILLIS));
    }

    private static int pauseIcon(MainActivity activity) {
        // Compares the menu item's icon by the drawable resource it was created from.
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.action_pause).getIcon())
                .getCreatedFromResId();
    }

    private static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts with every pixel 0, so only what the view draws changes
        // it.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels that the view itself painted; it has no background of its own. */
    private static int drawnPixels(View view) {
        Bitmap bitmap = snapshot(view);
        int drawn = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Any non-zero value counts as painted, even a fully transparent pixel with colour
                // bits set.
                if (bitmap.getPixel(x, y) != 0) {
                    drawn++;
                }
            }
        }
        return drawn;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void returnFromVersionDialog() throws InterruptedException {
        Host.runFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup version = (ViewGroup) shadowOf((AlertDialog) dialog).getView();
        // The dialog's custom view holds the version text as its second child.
        assertEquals("Version 2.0", ((TextView) version.getChildAt(1)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.runFor(100);
        assertFalse(dialog.isShowing());
    }

    /** Log rows in the provider's order, newest first: process and message. */
    private static List<String[]> logRows() {
        // Reads the whole log table through the content resolver, in the provider's order.
        List<String[]> rows = new ArrayList<>();
        try (Cursor log = RuntimeEnvironment.getApplication().getContentResolver().query(
                DataContentProvider.LOG_CONTENT_URI, null, null, null, null)) {
            while (log.moveToNext()) {
                rows.add(new String[] {log.getString(log.getColumnIndexOrThrow("process")),
                        log.getString(log.getColumnIndexOrThrow("message"))});
            }
        }
        return rows;
    }
}
