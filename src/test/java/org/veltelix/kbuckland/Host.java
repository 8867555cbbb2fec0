package org.veltelix.kbuckland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, shared by the start and the tests: the device's media player,
 * standing in with the duration read from each sound's own WAV header; a main looper kept running
 * in step with the wall clock, since the app's background tasks sleep in real time; and leaving
 * the app between tests.
 *
 * <p>Each task sets its running flags as it begins, after its screen resumed, and a pause
 * clears them. On a device the task begins long before a hand can pause the screen; here the
 * host waits for that after each step, or a task that began late would run on for a screen
 * already left.
 */
final class Host {
    private static final long TICK = 20;
    /** Longest closing sequence of a screen's cycle once its fragment has paused. */
    private static final long CLOSING = 10_000;
    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static ShadowMediaPlayer latestPlayer;
    /** The app's task threads not yet seen sleeping, so maybe not yet begun. */
    private static final List<Thread> starting = new CopyOnWriteArrayList<>();
    /** The app's task threads started since install. */
    private static final List<Thread> tasks = new CopyOnWriteArrayList<>();

    private Host() {
    }

    /**
     * Sets the host up before a launch. Every sound is a raw resource in the one resource APK, so
     * its offset there names it as a data source. Frames come only as runFor moves the clock, so
     * that animations take their real time.
     */
    static void install() {
        tasks.clear();
        ShadowChoreographer.setPaused(true);
        Map<DataSource, Integer> durations = new ConcurrentHashMap<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = "raw@" + offset;
            durations.put(DataSource.toDataSource(key), wavDuration(fd, offset));
            return key;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(durations.get(source), 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a device, a call in the wrong state sends an error instead of going ahead.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            latestPlayer = shadow;
        });
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            starting.add(thread);
            tasks.add(thread);
            thread.start();
        });
    }

    /**
     * Waits until every task started has begun, each sleeping soon after it sets its flags, and
     * lets the main thread take what they sent, as a device's free cores and main thread would
     * before a hand can press anything. A tick, not an idle: a pending layout holds the app's
     * messages back until the next frame.
     */
    private static void settle() throws InterruptedException {
        while (!starting.isEmpty()) {
            for (Thread thread : starting) {
                for (int waited = 0; waited < 5000 && thread.isAlive()
                        && thread.getState() != Thread.State.TIMED_WAITING; waited++) {
                    Thread.sleep(1);
                }
                starting.remove(thread);
            }
            tick();
        }
    }

    /** How many of the app's tasks started since install still run. */
    static long tasksRunning() {
        return tasks.stream().filter(Thread::isAlive).count();
    }

    /** The data source that the app's player gets for the raw resource. */
    static DataSource sound(int rawId) throws IOException {
        try (AssetFileDescriptor raw = RuntimeEnvironment.getApplication().getResources()
                .openRawResourceFd(rawId)) {
            return DataSource.toDataSource("raw@" + raw.getStartOffset());
        }
    }

    /** The player that the app created last. */
    static ShadowMediaPlayer player() {
        return latestPlayer;
    }

    /** Milliseconds of sound in a canonical WAV file: data size over bytes per second. */
    private static int wavDuration(FileDescriptor fd, long offset) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try {
            // The stream is left open: closing it would close the player's descriptor.
            new FileInputStream(fd).getChannel().read(header, offset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return (int) (header.getInt(40) * 1000L / header.getInt(28));
    }

    /** Starts an activity as the system does and keeps it to be ended by endAll. */
    static <T extends Activity> T launch(Class<T> type, Intent intent)
            throws InterruptedException {
        settle();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Leaves every launched activity as Home does and lets the screens' closing sequences run
     * out before the system destroys it, then switches off the animation that a late message may
     * have started on a screen already left: the tasks share static state with the next test's.
     */
    static void endAll() throws InterruptedException {
        if (launched.isEmpty()) {
            return;
        }
        settle();
        for (ActivityController<?> controller : launched) {
            controller.pause().stop();
        }
        runFor(CLOSING);
        for (ActivityController<?> controller : launched) {
            controller.destroy();
        }
        launched.clear();
        MainView1.setAnimateOff();
        MainView2.setAnimateOff();
        runFor(1000);
    }

    /**
     * Covers a launched activity as another activity does (pause, stop) for the given time, and
     * brings it back (restart, resume).
     */
    static void coverAndReturn(Activity activity, long away) throws InterruptedException {
        settle();
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                controller.pause().stop();
                runFor(away);
                controller.restart().resume();
            }
        }
        settle();
    }

    /** Runs the main looper for the given wall-clock time, its clock kept in step. */
    static void runFor(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += TICK) {
            tick();
            settle();
        }
    }

    private static void tick() throws InterruptedException {
        Thread.sleep(TICK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
    }
}
