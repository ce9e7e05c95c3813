/*
 * Checks the one-number screen and the count screen it opens, with a Sounds recorder to hear which
 * number clip played last. The number moves with the next and previous buttons or a sideways fling
 * on the flipper's current view. It wraps between 1 and 50, is spoken on each change and on a tap,
 * and is kept when the screen is rebuilt. The last test carries the shown number in the count
 * intent and checks that CountActivity shows exactly that many objects, in order.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * One number at a time and the count screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CountingTest {

    /**
     * The flipper's current child is a TextView whose text is the number being shown.
     */
    private static String shown(NumbersAndCountingActivity screen) {
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.flipper);
        return ((TextView) flipper.getCurrentView()).getText().toString();
    }

    /**
     * Makes a sideways drag at height 100: down, a move to the halfway point, then up 20 ms later.
     * From 250 to 50 is 200 px to the left.
     */
    private static void fling(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void stepsAndSpeaksNumbers() {
        // Made before the screen, so the clip of the first number is recorded.
        Sounds sounds = new Sounds();
        NumbersAndCountingActivity screen = NumbersTest.openFromMenu(R.id.counting_button, NumbersAndCountingActivity.class);
        assertEquals("1", shown(screen));
        assertTrue(sounds.last(R.raw.one));

        screen.findViewById(R.id.next).performClick();
        assertEquals("2", shown(screen));
        assertTrue(sounds.last(R.raw.two));
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.flipper);
        // Kept so it can be compared with the in animation set after a move backward.
        Animation slideFromRight = flipper.getInAnimation();
        assertTrue(slideFromRight instanceof TranslateAnimation);

        // A drag to the left acts as next and takes 2 to 3; the drag back, to the right, acts as
        // previous.
        fling(flipper.getCurrentView(), 250, 50);
        assertEquals("3", shown(screen));
        assertTrue(sounds.last(R.raw.three));
        fling(flipper.getCurrentView(), 50, 250);
        assertEquals("2", shown(screen));
        screen.findViewById(R.id.previous).performClick();
        assertEquals("1", shown(screen));
        assertTrue(flipper.getInAnimation() instanceof TranslateAnimation);
        // Moving backward sets a different TranslateAnimation object than moving forward, so each
        // direction has its own slide.
        assertNotSame(slideFromRight, flipper.getInAnimation());

        // Tapping the shown number speaks it again.
        flipper.getCurrentView().performClick();
        assertTrue(sounds.last(R.raw.one));
    }

    @Test
    public void wrapsBothWays() {
        Sounds sounds = new Sounds();
        NumbersAndCountingActivity screen = Robolectric.buildActivity(NumbersAndCountingActivity.class).setup().get();
        // Previous from 1 wraps round to 50, and next from 50 wraps round to 1.
        screen.findViewById(R.id.previous).performClick();
        assertEquals("50", shown(screen));
        assertTrue(sounds.last(R.raw.fifty));
        screen.findViewById(R.id.next).performClick();
        assertEquals("1", shown(screen));
        assertTrue(sounds.last(R.raw.one));
    }

    @Test
    public void numberSurvivesRestart() {
        ActivityController<NumbersAndCountingActivity> first = Robolectric.buildActivity(NumbersAndCountingActivity.class).setup();
        for (int i = 0; i < 6; i++) {
            first.get().findViewById(R.id.next).performClick();
        }
        first.pause().stop().destroy();

        // Made after the first screen is gone, so the last clip heard can only come from the new
        // screen.
        Sounds sounds = new Sounds();
        NumbersAndCountingActivity again = Robolectric.buildActivity(NumbersAndCountingActivity.class).setup().get();
        // Six steps from 1 reached 7, and a new instance of the screen opens at that number, so it
        // is kept outside the destroyed activity.
        assertEquals("7", shown(again));
        assertTrue(sounds.last(R.raw.seven));
        again.findViewById(R.id.next).performClick();
        assertEquals("8", shown(again));
    }

    @Test
    public void countShowsThatManyObjects() {
        NumbersAndCountingActivity screen = Robolectric.buildActivity(NumbersAndCountingActivity.class).setup().get();
        // Six steps from 1 give 7, which the count intent must carry.
        for (int i = 0; i < 6; i++) {
            screen.findViewById(R.id.next).performClick();
        }
        screen.findViewById(R.id.viewWords).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("mImgPosition", 0));

        // The count screen is built with that very intent, so its extra is read as a user would
        // trigger it.
        CountActivity count = Robolectric.buildActivity(CountActivity.class, intent).setup().get();
        int[] rows = { R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5 };
        int shown = 0;
        for (int row : rows) {
            ViewGroup objects = (ViewGroup) count.findViewById(row);
            for (int i = 0; i < objects.getChildCount(); i++) {
                if (objects.getChildAt(i).isShown()) {
                    // Each shown object's place, at ten per row, must equal how many were shown
                    // before it, so the visible objects form one unbroken run from the first.
                    assertEquals("objects shown come first", shown, (row - R.id.row_1) * 10 + i);
                    shown++;
                }
            }
        }
        // Across all five rows, exactly the 7 requested objects are visible.
        assertEquals(7, shown);
    }
}
