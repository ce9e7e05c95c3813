/*
 * Drives the balloon game and the sound chains of BaseActivity under Robolectric, with the game
 * stepped only by direct calls. Private game state is read by reflection. Every clip goes through
 * a Sounds recorder that makes it last 100 ms, so advancing the main looper by one clip length
 * moves a chain one step. The helpers let balloons rise through updatePhysics, tap a balloon at
 * its computed place, or wait for an escape. The tests cover a first question reached through the
 * real surface callbacks, ten questions with their decoys and score, the zero floor of the score,
 * and chained playback.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zalriria.android.fun4kids.baloon.BalloonRunnable;
import com.zalriria.android.fun4kids.baloon.BalloonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The balloon game and the sound chains of BaseActivity, on a 480 x 800 surface.
 */
@RunWith(RobolectricTestRunner.class)
public class BalloonTest {

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses. A renamed
     * field throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Moves the main looper's clock forward and runs everything due by then, such as the end of a
     * 100 ms clip and whatever that end starts.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The raw ids that a question can be spoken with. */
    private static int[] questionClips() {
        // copyOf keeps the 51 number clips and pads two zero slots, which then become plus and
        // minus, giving 53 candidates.
        int[] ids = Arrays.copyOf(App.mNumbers, App.mNumbers.length + 2);
        ids[ids.length - 2] = R.raw.plus;
        ids[ids.length - 1] = R.raw.minus;
        return ids;
    }

    /** The number that a clip speaks. */
    private static int number(int clip) {
        int n = 0;
        // Linear search by clip id; for a clip that is not a number, such as plus, it runs off the
        // end and throws ArrayIndexOutOfBoundsException.
        while (App.mNumbers[n] != clip) {
            n++;
        }
        return n;
    }

    /** The balloon that carries the value given. */
    private static int balloonWith(BalloonRunnable game, int value) throws Exception {
        Object[] balloons = (Object[]) field(game, "mBalloons");
        for (int i = 0; i < balloons.length; i++) {
            // Returns the first balloon whose value matches, or -1 when none does.
            if ((Integer) field(balloons[i], "mValue") == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lets a fresh question's balloons rise 100 steps, so that each stands 640 to 760 px down, then
     * taps the middle of balloon i: balloon i is drawn from 80 (i + 1) - 50 to 80 (i + 1) + 50.
     */
    private static void tap(BalloonRunnable game, int i) {
        for (int step = 0; step < 100; step++) {
            game.updatePhysics();
        }
        // For i = 2 the tap lands at x = 240, the centre of balloon 2, which spans 190 to 290.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80 * (i + 1), 770, 0));
        game.updatePhysics();
    }

    /** A game whose surface, as on a device, gives a canvas to draw the score on. */
    private static BalloonRunnable onCanvas(BalloonActivity activity) {
        // The same 480 x 800 size is passed to setSurfaceSize by each test that uses this helper.
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        return new BalloonRunnable(new ShadowSurfaceView.FakeSurfaceHolder() {
            // Each lock gives a new Canvas over the one bitmap, so the game's drawing calls have a
            // real target.
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }
        }, activity, new Handler());
    }

    /** Lets the balloons rise until one escapes, which brings the next question or the end. */
    private static void escape(BalloonRunnable game) throws Exception {
        int asked = (Integer) field(game, "mQuestionCount");
        // Ends when the question count moves on or running drops to false, which covers the last
        // question, after which no new question comes.
        while (asked == (Integer) field(game, "mQuestionCount") && (Boolean) field(game, "running")) {
            game.updatePhysics();
        }
    }

    @Test
    public void gameAsksAndCountsAHit() throws Exception {
        // Opening through the menu makes the game start from the real intent the menu sends.
        BalloonActivity activity = NumbersTest.openFromMenu(R.id.balloon_button, BalloonActivity.class);
        BalloonView view = (BalloonView) activity.findViewById(R.id.baloon);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // The game thread starts here, and stops at once: this host's surface gives no canvas.
            callback.surfaceCreated(holder);
        }
        // Created before the size arrives, so the clips of the first question are recorded.
        Sounds sounds = new Sounds();
        // Giving the size starts the first question; 300 ms covers its three 100 ms clips played
        // in turn.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
        idle(300);

        List<Integer> clips = sounds.ids(questionClips());
        assertEquals(3, clips.size());
        int first = number(clips.get(0));
        int second = number(clips.get(2));
        BalloonRunnable game = view.getInstance();
        // The clips are number, sign, number, so clips five, plus, three must give an answer of 8.
        assertEquals(clips.get(1) == R.raw.plus ? first + second : first - second, game.getAnswer());

        // Clearing lets the next checks see only what the tap caused.
        sounds.played.clear();
        tap(game, balloonWith(game, game.getAnswer()));
        // ids keeps only hit_wrong and correct in play order, so a list of just correct shows no
        // wrong-hit sound was played.
        assertEquals("a right answer sounds no wrong hit", Arrays.asList(R.raw.correct), sounds.ids(R.raw.hit_wrong, R.raw.correct));
        // After 150 ms the 100 ms correct clip is over and one praise word has started; 100 ms
        // more is enough for the second question to be counted.
        idle(150);
        assertEquals(1, sounds.ids(App.mSuccessWords).size());
        idle(100);
        assertEquals("the next question is spoken", 2, (int) (Integer) field(game, "mQuestionCount"));
    }

    @Test
    public void questionsDecoysAndScore() throws Exception {
        // Built without its view's surface callbacks, so the runnable made by onCanvas is moved
        // only by the calls in this test.
        BalloonActivity activity = Robolectric.buildActivity(BalloonActivity.class).setup().get();
        BalloonRunnable game = onCanvas(activity);
        Sounds sounds = new Sounds();
        // Setting the size puts the first question in mCurrentQuestion, which the loop reads at
        // once.
        game.setSurfaceSize(480, 800);

        for (int question = 1; question <= 10; question++) {
            int[] asked = (int[]) field(game, "mCurrentQuestion");
            assertTrue(asked[1] >= 1 && asked[1] <= 8 && asked[2] >= 1 && asked[2] <= 8);
            // mCurrentQuestion holds the sign code, then both operands; 1001 marks plus. So {1001,
            // 5, 3} must give 8 and a minus question with 5 and 3 must give 2.
            boolean plus = asked[0] == 1001;
            assertEquals(plus ? asked[1] + asked[2] : asked[1] - asked[2], game.getAnswer());
            // For minus, the first operand is never the smaller one, so the answer never drops
            // below zero.
            assertTrue(plus || asked[1] >= asked[2]);
            // The answer must ride one of the first three balloons, and no other balloon may carry
            // the same value.
            int answerAt = balloonWith(game, game.getAnswer());
            assertTrue(answerAt >= 0 && answerAt < 3);
            Object[] balloons = (Object[]) field(game, "mBalloons");
            for (int i = 0; i < balloons.length; i++) {
                assertTrue(i == answerAt || (Integer) field(balloons[i], "mValue") != game.getAnswer());
            }

            // Eight right answers, each followed by 300 ms for the clips after a hit.
            if (question <= 8) {
                tap(game, answerAt);
                idle(300);
            } else {
                if (question == 9) {
                    sounds.played.clear();
                    // Balloon 4 can never carry the answer, which always sits at 0 to 2, so this
                    // tap is wrong on purpose.
                    tap(game, 4);
                    assertEquals(Arrays.asList(R.raw.hit_wrong), sounds.ids(R.raw.hit_wrong, R.raw.correct));
                    assertEquals(1, sounds.ids(App.mFailureWords).size());
                    assertEquals("a wrong answer keeps the question", 9, (int) (Integer) field(game, "mQuestionCount"));
                }
                // Questions nine and ten both end with a balloon escaping.
                escape(game);
            }
        }
        // 8 hits, 2 escapes and a wrong answer: 80 - 4 - 5.
        assertEquals(71, (int) (Integer) field(game, "mScore"));
        assertTrue(sounds.last(R.raw.correct));
        assertFalse(activity.isFinishing());
        // Once the game has ended, a touch anywhere closes the activity.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scoreIsNeverBelowZero() throws Exception {
        BalloonActivity activity = Robolectric.buildActivity(BalloonActivity.class).setup().get();
        BalloonRunnable game = onCanvas(activity);
        // Kept only for its media-info provider, which gives every clip its 100 ms length; its
        // record is not read.
        new Sounds();
        game.setSurfaceSize(480, 800);
        // Ten escapes with no hits: at two points each, as in the tally of the test above, that is
        // 20 below zero, and the score must stay at 0.
        for (int question = 1; question <= 10; question++) {
            escape(game);
        }
        assertEquals(0, (int) (Integer) field(game, "mScore"));
    }

    @Test
    public void soundChainsPlayInTurn() {
        // AboutActivity serves only as a BaseActivity to call playSound on.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Sounds sounds = new Sounds();
        List<String> done = new ArrayList<>();
        // The first clip starts at once, the second after 100 ms, and the listener runs only once
        // the second has ended, 200 ms in.
        activity.playSound(R.raw.one, R.raw.two, mp -> done.add("two"));
        assertEquals(Arrays.asList(R.raw.one), sounds.ids(R.raw.one, R.raw.two));
        idle(Sounds.DURATION);
        assertEquals(Arrays.asList(R.raw.one, R.raw.two), sounds.ids(R.raw.one, R.raw.two));
        assertTrue(done.isEmpty());
        idle(Sounds.DURATION);
        assertEquals(Arrays.asList("two"), done);

        sounds.played.clear();
        // With three clips, each 100 ms step adds one clip, and the listener runs only after the
        // third ends, 300 ms in.
        activity.playSound(R.raw.one, R.raw.two, R.raw.three, mp -> done.add("three"));
        idle(Sounds.DURATION);
        assertEquals(Arrays.asList(R.raw.one, R.raw.two), sounds.ids(R.raw.one, R.raw.two, R.raw.three));
        idle(Sounds.DURATION);
        assertEquals(Arrays.asList(R.raw.one, R.raw.two, R.raw.three), sounds.ids(R.raw.one, R.raw.two, R.raw.three));
        assertEquals(1, done.size());
        idle(Sounds.DURATION);
        assertEquals(Arrays.asList("two", "three"), done);

        // A clip that cannot be read resets all players: the chain playing on another one stops.
        ShadowMediaPlayer.addException(Sounds.of(R.raw.wrong), new IOException("unreadable"));
        activity.playSound(R.raw.one, R.raw.two, mp -> done.add("stopped"));
        activity.playSound3(R.raw.wrong);
        // 300 ms is more than the 200 ms that the first chain needs, so its listener would have
        // run by now had the reset not stopped it.
        idle(3 * Sounds.DURATION);
        assertNotEquals("stopped", done.get(done.size() - 1));
    }
}
