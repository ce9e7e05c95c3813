/*
 * Checks two paths out of the menu under Robolectric. For each of four screens, the first test
 * builds the activity and runs queued main-looper work. It then expects a 30 ms vibration, builds
 * the options menu into a RoboMenu, clicks About and reads the intent that was started. It then
 * builds the About screen on its own and compares its title and text with the string resources.
 * The second test takes the menu screen through to destroy and reads the rate/promo intent it
 * leaves behind.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelor.promolib.RatePromoComboActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The options menu with its About screen, and the rate/promo screen when the menu goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndRateTest {

    @Test
    public void optionsMenuOpensAbout() {
        Class<?>[] screens = { MenuActivity.class, NumbersActivity.class,
            NumbersAndCountingActivity.class, MemoryGameActivity.class };
        for (Class<?> screen : screens) {
            // Clears the recorded vibration, so each screen must make its own 30 ms vibration
            // rather than pass on the previous screen's value.
            ShadowVibrator.reset();
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
            Activity activity = controller.get();
            // Runs what setup left queued on the main looper, so that work has happened before the
            // vibration is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The window built the options menu, which vibrates.
            assertEquals(screen.getName(), 30, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
            RoboMenu menu = new RoboMenu(activity);
            // The menu is built again into a RoboMenu, which can be searched by id.
            assertTrue(activity.onCreateOptionsMenu(menu));
            assertEquals("About", menu.findItem(R.id.about_menu_item).getTitle().toString());

            // clickMenuItem returns true only when the activity handled the item, and the About
            // intent must then be the next one recorded.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.about_menu_item));
            Intent about = shadowOf(activity).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            controller.pause();
        }

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about), about.getTitle().toString());
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // bare TextView that AboutActivity set.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }

    @Test
    public void closingMenuStartsRatePrompt() {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // The whole pause, stop, destroy sequence runs before the started intent is read, so the
        // rate prompt may start anywhere along that path.
        menu.pause().stop().destroy();
        Intent rate = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(RatePromoComboActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("com.zalriria.android.fun4kids.kidsmathlite", rate.getStringExtra("packageName"));
        assertEquals("com.zalriria.android.fun4kids.kidsmath", rate.getStringExtra("fullVersionPackageName"));
        // The default here is false, so a missing isLite extra fails the check.
        assertTrue(rate.getBooleanExtra("isLite", false));
    }
}
