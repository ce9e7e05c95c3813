/*
 * Checks the numbers grid, reached from the menu. It also holds openFromMenu, which the other
 * tests use to reach a screen the way a user does. The grid must have five rows of ten cells, each
 * an image with its row's background followed by the number's text, and a tap on a number speaks
 * it.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The numbers grid, opened from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    /** Taps a menu button and starts the screen that it asks for, which pauses the menu. */
    static <T extends Activity> T openFromMenu(int buttonId, Class<T> screen) {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // The click only records the intent, which is read below.
        menu.get().findViewById(buttonId).performClick();
        // Pausing the menu before the next screen is built follows the order of leaving one screen
        // for another.
        menu.pause();
        // Building the screen with the recorded intent passes on its extras, as mImgPosition is
        // passed to the count screen. If the button starts nothing, there is no intent to pass.
        return Robolectric.buildActivity(screen, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void gridShowsFiftyNumbersAndSpeaksThem() {
        Sounds sounds = new Sounds();
        NumbersActivity numbers = openFromMenu(R.id.numbers_button, NumbersActivity.class);
        int[] rows = { R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5 };
        int[] backgrounds = { R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5 };
        for (int r = 0; r < 5; r++) {
            ViewGroup row = (ViewGroup) numbers.findViewById(rows[r]);
            assertEquals(10, row.getChildCount());
            for (int c = 0; c < 10; c++) {
                ViewGroup cell = (ViewGroup) row.getChildAt(c);
                ImageView background = (ImageView) cell.getChildAt(0);
                TextView number = (TextView) cell.getChildAt(1);
                assertEquals(backgrounds[r], shadowOf(background.getDrawable()).getCreatedFromResId());
                // Cell c of row r shows r × 10 + c + 1, so row 3, cell 6 shows 37.
                assertEquals(String.valueOf(r * 10 + c + 1), number.getText().toString());
                assertTrue(number.isShown());
            }
        }

        ViewGroup fourth = (ViewGroup) numbers.findViewById(R.id.row_4);
        // Every row reuses the ids number_1 to number_10, so the lookup goes through row_4 to
        // reach 37.
        TextView thirtySeven = (TextView) fourth.findViewById(R.id.number_7);
        assertEquals("37", thirtySeven.getText().toString());
        thirtySeven.performClick();
        assertTrue(sounds.last(R.raw.thirty_seven));
    }
}
