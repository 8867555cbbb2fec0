package org.veltelix.kbuckland;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, shared by the start and the tests: the device's decoder,
 * standing in as the duration read from each sound's own WAV header, and a main looper kept
 * running in step with the wall clock, since the app's background tasks sleep in real time.
 */
final class Host {
    private static final long TICK = 20;

    private Host() {
    }

    static void registerMedia() {
        Map<DataSource, Integer> durations = new ConcurrentHashMap<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = fd + "@" + offset;
            durations.put(DataSource.toDataSource(key), wavDuration(fd, offset));
            return key;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(durations.get(source), 0));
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

    /** Runs the main looper for the given wall-clock time, its clock kept in step. */
    static void runFor(long millis) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long spent = 0; spent < millis; spent += TICK) {
            Thread.sleep(TICK);
            main.idleFor(Duration.ofMillis(TICK));
        }
    }
}
