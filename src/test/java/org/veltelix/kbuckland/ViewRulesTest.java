/*
 * Checks the plain helpers of MainView1 and MainView2 on views made without attributes: the point
 * on a circle for an angle, the alpha step of a colour, and the radius limits of circle and dot
 * items. Both views are given the same numbers, so the two stay alike.
 */
package org.veltelix.kbuckland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The geometry and colour rules of both canvas views. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final MainView1 view1 = new MainView1(RuntimeEnvironment.getApplication(), null);
    private final MainView2 view2 = new MainView2(RuntimeEnvironment.getApplication(), null);

    @Test
    public void screenOnePointsGoClockwiseFromTheTop() {
        // Angles run clockwise from the top, with x = cx + r·sin a and y = cy − r·cos a rounded to
        // the nearest pixel. At 30° that gives 100 + 50 = 150 and 100 − 86.6 ≈ 13. At 120° it
        // gives 100 + 86.6 ≈ 187 and 100 + 50 = 150.
        assertEquals(new Point(150, 13), view1.calcPointInCircle(0, 100, 100, 100, 30));
        assertEquals(new Point(187, 150), view1.calcPointInCircle(0, 100, 100, 100, 120));
        assertEquals(new Point(50, 187), view1.calcPointInCircle(0, 100, 100, 100, 210));
        assertEquals(new Point(13, 50), view1.calcPointInCircle(0, 100, 100, 100, 300));
        // Angles of 360 and above, or below 0, give the origin (0, 0) instead of a point on the
        // circle.
        assertEquals(new Point(0, 0), view1.calcPointInCircle(0, 100, 100, 100, 360));
        assertEquals(new Point(0, 0), view1.calcPointInCircle(0, 100, 100, 100, -1));
    }

    @Test
    public void screenTwoPointsGoClockwiseFromTheTop() {
        assertEquals(new Point(150, 13), view2.calcPointInCircle(100, 100, 100, 30));
        assertEquals(new Point(187, 150), view2.calcPointInCircle(100, 100, 100, 120));
        assertEquals(new Point(50, 187), view2.calcPointInCircle(100, 100, 100, 210));
        assertEquals(new Point(13, 50), view2.calcPointInCircle(100, 100, 100, 300));
        assertEquals(new Point(0, 0), view2.calcPointInCircle(100, 100, 100, 360));
        assertEquals(new Point(0, 0), view2.calcPointInCircle(100, 100, 100, -1));
    }

    @Test
    public void screenOneFadeStopsAtFullAndAtZero() {
        MainView1.newColor tone = view1.new newColor(Color.argb(255, 10, 20, 30));
        // The colour starts at full alpha, so raising it further returns false.
        assertFalse(tone.incrementAlpha(1));

        // From 255, a step of −50 leaves alpha at 127, and −48 then reaches 0. A further fall
        // returns false, as it does at full.
        assertTrue(tone.incrementAlpha(-50));
        assertEquals(127, Color.alpha(tone.getColor()));
        assertTrue(tone.incrementAlpha(-48));
        assertEquals(0, Color.alpha(tone.getColor()));
        assertFalse(tone.incrementAlpha(-1));
    }

    @Test
    public void screenTwoFadeStopsAtFullAndAtZero() {
        MainView2.newColor tone = view2.new newColor(Color.argb(64, 10, 20, 30));
        // From 64, a step of 100 gives 128. A step of 300 stops at 255 and returns true, but once
        // at 255 a rise returns false.
        assertTrue(tone.incrementAlpha(100));
        assertEquals(128, tone.getAlpha());
        assertTrue(tone.incrementAlpha(300));
        assertEquals(255, tone.getAlpha());
        assertFalse(tone.incrementAlpha(10));

        // A large fall stops at 0, and a further fall returns false.
        assertTrue(tone.incrementAlpha(-495));
        assertEquals(0, tone.getAlpha());
        assertFalse(tone.incrementAlpha(-1));
    }

    @Test
    public void screenOneItemsStayWithinTheirRadius() {
        // Built with 0 and 10 as its third and fourth values. A radius of 5 lies within those
        // bounds, so the circle is not completed.
        MainView1.CircleItem circle = view1.new CircleItem(0, 0, 0, 10, 4);
        circle.setRadius(5);
        assertFalse(circle.getCompleted());
        // Going past the limit clamps the radius to 10 and completes the circle. A negative radius
        // clamps to 0 and completes it as well.
        circle.setRadius(11);
        assertEquals(10, circle.getRadius(), 0);
        assertTrue(circle.getCompleted());
        MainView1.CircleItem shrinking = view1.new CircleItem(0, 0, 5, 10, 4);
        shrinking.setRadius(-1);
        assertEquals(0, shrinking.getRadius(), 0);
        assertTrue(shrinking.getCompleted());

        MainView1.DotItem dot = view1.new DotItem();
        dot.updateDot(0, 0, 8, 0, new Paint(), new Paint());
        // Setting exactly the dot's limit of 8 does not complete it. Only going past it clamps the
        // radius to 8 and completes.
        dot.setRadius(8);
        assertFalse(dot.getCompleted());
        dot.setRadius(9);
        assertEquals(8, dot.getRadius(), 0);
        assertTrue(dot.getCompleted());
    }

    @Test
    public void screenTwoCirclesStayWithinTheirRadius() {
        MainView2.CircleItem circle = view2.new CircleItem(0, 0, 0, 10, 1);
        // For screen 2, exactly 10 is not completed either. Completion comes only from 11, which
        // clamps back to 10.
        circle.setRadius(10);
        assertFalse(circle.getCompleted());
        circle.setRadius(11);
        assertEquals(10, circle.getRadius(), 0);
        assertTrue(circle.getCompleted());
        MainView2.CircleItem shrinking = view2.new CircleItem(0, 0, 5, 10, 1);
        shrinking.setRadius(-1);
        assertEquals(0, shrinking.getRadius(), 0);
        assertTrue(shrinking.getCompleted());
    }
}
