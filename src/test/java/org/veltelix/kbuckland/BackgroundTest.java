/*
 * Checks the colour blend that screens 1 and 2 each build from a start and an end colour, using
 * the same numbers for both.
 */
package org.veltelix.kbuckland;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background blend of both animated screens. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private static final int START = Color.argb(0x80, 0, 100, 200);
    private static final int END = Color.argb(0xFF, 200, 0, 100);

    @Test
    public void screenOneBackgroundBlendsAndStaysBetweenItsColours() {
        MainFrag1.backgroundColor blend = new MainFrag1().new backgroundColor(START, END);

        // At 25 each channel moves a quarter of the way from start to end (red 0 + 200/4 = 50,
        // green 100 − 25 = 75, blue 200 − 25 = 175), while alpha keeps the start's 0x80 even at
        // 100.
        assertEquals(Color.argb(0x80, 50, 75, 175), blend.getColor(25));
        assertEquals(Color.argb(0x80, 200, 0, 100), blend.getColor(100));
        // The restore blend runs back from the end colour: at 25, red is 200 − 50 = 150, and at
        // 100 it returns exactly the start colour.
        assertEquals(Color.argb(0x80, 150, 25, 125), blend.getRestoreColor(25));
        assertEquals(START, blend.getRestoreColor(100));
    }

    @Test
    public void screenTwoBackgroundBlendsAndStaysBetweenItsColours() {
        MainFrag2.backgroundColor blend = new MainFrag2().new backgroundColor(START, END);

        assertEquals(Color.argb(0x80, 50, 75, 175), blend.getColor(25));
        assertEquals(Color.argb(0x80, 200, 0, 100), blend.getColor(100));
        assertEquals(Color.argb(0x80, 150, 25, 125), blend.getRestoreColor(25));
        assertEquals(START, blend.getRestoreColor(100));
    }
}
