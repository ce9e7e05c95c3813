/*
 * Robolectric tests that walk the app from its splash screen into the main menu, then check the
 * menu's animation, its sounds, and what each button does. The helper startMenu builds the splash
 * screen and advances the main looper by 2 s. It then checks that the intent the splash started
 * resolves to MenuActivity, and starts the menu with that intent. The resulting controller is kept
 * in a field so that leaveMenu pauses the menu after the test. Sounds are checked through a Sounds
 * object created before the screens it observes, and screen changes through the shadow's next
 * started intent.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, the main menu, its games and its unavailable buttons.
 * splashHandsOverToMenu is also the README's start command: it prints the menu reached and writes
 * its picture to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Set only by startMenu. JUnit makes a new instance for each test, so this stays null in tests
     * that never call startMenu.
     */
    private ActivityController<MenuActivity> started;

    /** Pauses the menu, which stops its timer, as Android does when the menu leaves the front. */
    @After
    public void leaveMenu() {
        // Null when the test built its own controller, as the chirp test does and then pauses
        // itself.
        if (started != null) {
            started.pause();
        }
    }

    private MenuActivity startMenu() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        // Moves the main looper clock forward 2000 ms, running any task the splash screen posted
        // within that time, so the handoff intent exists when it is read next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.zalriria.android.fun4kids.kidsmathlite.action.ACTION_MAIN", next.getAction());
        // Resolves the intent by its action through the package manager, so this checks that the
        // action is mapped to MenuActivity rather than naming a component.
        assertEquals(MenuActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
        // The menu is built with the very intent the splash screen sent.
        started = Robolectric.buildActivity(MenuActivity.class, next).setup();
        return started.get();
    }

    @Test
    public void splashHandsOverToMenu() throws Exception {
        MenuActivity menu = startMenu();
        // Runs pending main-looper tasks so layout is done before the decor view's size is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = menu.getWindow().getDecorView();
        System.out.println("Screen reached: " + menu.getClass().getSimpleName());
        print((ViewGroup) menu.findViewById(android.R.id.content));
        // The bitmap takes the decor view's laid-out size. With native graphics mode, drawing
        // gives real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved from the working directory, and the target folder must
        // already exist or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/menu.png");
    }

    /**
     * Walks the tree depth first. It prints only leaf views that have an id, by resource entry
     * name, and never the groups themselves. A view is marked hidden when isShown is false, which
     * also covers hidden ancestors.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                print((ViewGroup) view);
            } else if (view.getId() != View.NO_ID) {
                System.out.println("  " + view.getClass().getSimpleName() + " "
                        + view.getResources().getResourceEntryName(view.getId())
                        + (view.isShown() ? "" : " (hidden)"));
            }
        }
    }

    @Test
    public void menuAnimatesAndSounds() {
        Sounds sounds = new Sounds();
        MenuActivity menu = startMenu();
        assertTrue(sounds.last(R.raw.bells_intro));
        shadowOf(Looper.getMainLooper()).idle();

        ImageView monster = (ImageView) menu.findViewById(R.id.monster_image);
        AnimationDrawable animation = (AnimationDrawable) monster.getBackground();
        assertEquals(24, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());
        monster.performClick();
        assertTrue(sounds.last(R.raw.chick));

        int[] buttons = { R.id.numbers_button, R.id.counting_button, R.id.balloon_button,
            R.id.truck_button, R.id.memory_game_button, R.id.quiz_button, R.id.puzzle_button,
            R.id.test_button, R.id.dots_button };
        for (int id : buttons) {
            assertTrue(menu.findViewById(id) instanceof ImageButton);
            assertTrue(menu.findViewById(id).isShown());
        }
    }

    @Test
    public void gameButtonsOpenTheirScreens() {
        Sounds sounds = new Sounds();
        MenuActivity menu = startMenu();
        int[] buttons = { R.id.numbers_button, R.id.counting_button, R.id.balloon_button, R.id.memory_game_button };
        Class<?>[] screens = { NumbersActivity.class, NumbersAndCountingActivity.class,
            BalloonActivity.class, MemoryGameSplashActivity.class };
        // The buttons and screens arrays pair up by index. getNextStartedActivity removes the
        // intent it returns, so each pass sees only the screen its own click opened.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertTrue(sounds.last(R.raw.intro));
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void otherButtonsAreNotAvailable() {
        Sounds sounds = new Sounds();
        MenuActivity menu = startMenu();
        int[] buttons = { R.id.test_button, R.id.truck_button, R.id.quiz_button, R.id.puzzle_button, R.id.dots_button };
        for (int id : buttons) {
            // Clears earlier toasts so the latest toast text belongs to this click.
            ShadowToast.reset();
            menu.findViewById(id).performClick();
            assertTrue(sounds.last(R.raw.wrong));
            assertEquals(menu.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
            // Null here means the click started no screen at all.
            assertEquals(null, shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void menuChirpsWhileInFrontAndChimesOnPause() throws InterruptedException {
        Sounds sounds = new Sounds();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // The timer started in onResume plays chick 5 s later, then every 2 minutes.
        long deadline = System.currentTimeMillis() + 15000;
        while (!sounds.last(R.raw.chick) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(sounds.last(R.raw.chick));
        // Pausing is expected to play chimes at once, which the next line checks right after the
        // call.
        menu.pause();
        assertTrue(sounds.last(R.raw.chimes));
    }
}
