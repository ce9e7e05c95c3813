/*
 * Plays the memory game on its 4 x 3 grid of card buttons. It reads the hidden numbers from the
 * private cards array by reflection, so matching pairs are known before any tap. Opening two cards
 * starts a 1.6 s timer off the main thread. settle sleeps and idles the main looper until the
 * first opened card is blank or hidden, which is how each test waits for that timer. The tests
 * cover the splash leading into the game, a matched pair vanishing, a mismatch turning back, a
 * blocked third tap and the closing score screen.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The memory game.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    private static Button card(MemoryGameActivity game, int x, int y) {
        // A card's view id is 100 x + y, so the card at x = 2, y = 1 has id 201.
        return (Button) game.findViewById(100 * x + y);
    }

    /** The hidden number of each card, read from the game. */
    private static int[][] values(MemoryGameActivity game) throws Exception {
        // The array is indexed [x][y], matching the card ids.
        Field cards = MemoryGameActivity.class.getDeclaredField("cards");
        cards.setAccessible(true);
        return (int[][]) cards.get(game);
    }

    /** Waits for the game's 1.6 s timer to hand the open cards to the main thread, and runs it. */
    private static void settle(Button opened) throws InterruptedException {
        // A 10 s deadline keeps a failing test from hanging. Each pass sleeps so the timer thread
        // can run, then runs what it has handed to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (opened.isShown() && opened.getText().length() > 0 && System.currentTimeMillis() < deadline);
    }

    /** The cards as pairs {x1, y1, x2, y2}. */
    private static List<int[]> pairs(int[][] values) {
        List<int[]> pairs = new ArrayList<>();
        // Cards are numbered 0 to 11, with x = i % 4 and y = i / 4, so card 6 is x = 2, y = 1.
        for (int i = 0; i < 12; i++) {
            for (int j = i + 1; j < 12; j++) {
                // Each pair of cards with equal values becomes one entry.
                if (values[i % 4][i / 4] == values[j % 4][j / 4]) {
                    pairs.add(new int[] { i % 4, i / 4, j % 4, j / 4 });
                }
            }
        }
        return pairs;
    }

    @Test
    public void splashOpensGameWherePairsVanish() throws Exception {
        MemoryGameSplashActivity splash = NumbersTest.openFromMenu(R.id.memory_game_button, MemoryGameSplashActivity.class);
        // 2000 ms is enough for the splash's delay to run out, so it starts the game and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MemoryGameActivity game = Robolectric.buildActivity(MemoryGameActivity.class, next).setup().get();

        int[][] values = values(game);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                assertEquals("", card(game, x, y).getText().toString());
                assertEquals(R.drawable.closed, shadowOf(card(game, x, y).getBackground()).getCreatedFromResId());
                // Every card starts blank and closed, and hides a number from 1 to 49.
                assertTrue(values[x][y] >= 1 && values[x][y] <= 49);
            }
        }
        List<int[]> pairs = pairs(values);
        // Twelve cards in twos make six pairs.
        assertEquals(6, pairs.size());

        // Made after the game is built, so only clips caused by taps count.
        Sounds sounds = new Sounds();
        int[] pair = pairs.get(0);
        Button first = card(game, pair[0], pair[1]);
        first.performClick();
        assertEquals(String.valueOf(values[pair[0]][pair[1]]), first.getText().toString());
        assertEquals(R.drawable.opened, shadowOf(first.getBackground()).getCreatedFromResId());
        // A card with value v speaks App.mNumbers[v].
        assertTrue(sounds.last(App.mNumbers[values[pair[0]][pair[1]]]));
        card(game, pair[2], pair[3]).performClick();
        // A matched pair vanishes only after the timer, so the checks below wait for it.
        settle(first);
        assertTrue(sounds.last(R.raw.correct));
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, card(game, pair[2], pair[3]).getVisibility());
    }

    @Test
    public void mismatchCostsFivePointsAndEndShowsScore() throws Exception {
        Sounds sounds = new Sounds();
        MemoryGameActivity game = Robolectric.buildActivity(MemoryGameActivity.class).setup().get();
        List<int[]> pairs = pairs(values(game));

        Button a = card(game, pairs.get(0)[0], pairs.get(0)[1]);
        Button b = card(game, pairs.get(1)[0], pairs.get(1)[1]);
        Button c = card(game, pairs.get(2)[0], pairs.get(2)[1]);
        // a and b come from different pairs, so this is a mismatch.
        a.performClick();
        b.performClick();
        int heard = sounds.played.size();
        c.performClick();
        // A third tap while two cards are open plays nothing and opens nothing.
        assertEquals("taps wait while two cards are open", heard, sounds.played.size());
        assertEquals("", c.getText().toString());
        // When the timer fires, both cards close again and stay on the board.
        settle(a);
        assertEquals("", a.getText().toString());
        assertEquals(R.drawable.closed, shadowOf(b.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.getVisibility());

        ViewGroup frame = (ViewGroup) game.findViewById(R.id.FrameLayout01);
        // Every pair is then matched, including the two whose cards were turned back. The frame
        // stays unclickable until the last pair is gone.
        for (int[] pair : pairs) {
            assertFalse(frame.isClickable());
            card(game, pair[0], pair[1]).performClick();
            card(game, pair[2], pair[3]).performClick();
            settle(card(game, pair[0], pair[1]));
        }
        // Once all pairs are gone, the frame shows the score background, with the score as its
        // last child.
        assertEquals(R.drawable.ladybug_memory_game_score, shadowOf(frame.getBackground()).getCreatedFromResId());
        TextView score = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        // The one mismatch costs five points, giving 95.
        assertEquals("95", score.getText().toString());
        // Tapping the score frame closes the game.
        frame.performClick();
        assertTrue(game.isFinishing());
    }
}
