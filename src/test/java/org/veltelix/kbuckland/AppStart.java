package org.veltelix.kbuckland;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity as a launcher does, runs the app for -Dseconds (10 unless
 * given), writes the window to target/screen.png and prints the log rows. Left out of the normal
 * test run; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runFor(Long.getLong("seconds", 10) * 1000);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (Cursor log = activity.getContentResolver().query(
                DataContentProvider.LOG_CONTENT_URI, null, null, null, null)) {
            while (log.moveToNext()) {
                System.out.println(log.getString(log.getColumnIndexOrThrow("dateCreated")) + "  "
                        + log.getString(log.getColumnIndexOrThrow("process")) + "  "
                        + log.getString(log.getColumnIndexOrThrow("message")));
            }
        }
    }
}
