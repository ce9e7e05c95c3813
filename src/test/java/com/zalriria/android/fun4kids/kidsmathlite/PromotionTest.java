/*
 * Checks the promotion screen's two buttons and the image cache of LittleObject. The other-apps
 * button plays the correct clip and starts a view intent for the other_apps_uri string; the
 * not-now button finishes the screen. A LittleObject builds each image at the size first asked
 * for. Later calls return that same bitmap whatever size they ask for, until recycleImages.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The promotion screen and the item images.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Test
    public void promotionOpensOtherAppsOrCloses() {
        Sounds sounds = new Sounds();
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        promotion.findViewById(R.id.our_other_apps_button).performClick();
        assertTrue(sounds.last(R.raw.correct));
        Intent view = shadowOf(promotion).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(promotion.getString(R.string.other_apps_uri), view.getDataString());

        promotion.findViewById(R.id.not_now_button).performClick();
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void itemImagesAreKeptUntilRecycled() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        LittleObject item = new LittleObject(1, R.drawable.balloon_0, R.drawable.star_five, R.raw.balloon);
        // These first requests set the sizes: 40 px square for the image and 30 px wide for the
        // transparent image.
        Bitmap image = item.getImage(res, 40);
        Bitmap transparent = item.getTransparentImage(res, 30);
        assertEquals(40, image.getWidth());
        assertEquals(40, image.getHeight());
        assertEquals(30, transparent.getWidth());
        // Asking for 80 still returns the cached 40 px bitmap, so the size of later calls is
        // ignored while an image is cached.
        assertSame(image, item.getImage(res, 80));
        assertSame(transparent, item.getTransparentImage(res, 80));

        // Recycling frees the cached bitmaps, and the next request builds the image again.
        item.recycleImages();
        assertTrue(image.isRecycled());
        // The new bitmap is built at the size now asked for, 80 px, for both images.
        Bitmap again = item.getImage(res, 80);
        assertNotSame(image, again);
        assertEquals(80, again.getWidth());
        assertEquals(80, item.getTransparentImage(res, 80).getHeight());
    }
}
