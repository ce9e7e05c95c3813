/*
 * Holds one item's resource ids, a screen position and a ready flag, and loads its normal and
 * transparent bitmaps on demand. Each bitmap is decoded and scaled once to a square of the
 * requested size, then cached until recycleImages releases it.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class LittleObject {
    private int id;
    private int soundId;
    private int imageId;
    private int transparentImageId;
    private Point point;
    /**
     * Only stored and returned here; this class never changes it on its own.
     */
    private boolean located = false;
    private Bitmap image;
    private Bitmap transparentImage;

    public LittleObject(int id, int imageId, int transparentImageId, int soundId) {
        this.id = id;
        this.soundId = soundId;
        this.imageId = imageId;
        this.transparentImageId = transparentImageId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTransparentImageId() {
        return transparentImageId;
    }

    public void setTransparentImageId(int transparentImageId) {
        this.transparentImageId = transparentImageId;
    }

    /**
     * Keeps the given Point object itself, so setX and setY also change the caller's Point. Those
     * setters and the getters fail on a null Point until this is called.
     */
    public void setPosition(Point point) {
        this.point = point;
    }

    public boolean isLocated() {
        return located;
    }

    public void setLocated(boolean located) {
        this.located = located;
    }

    void setX(int value) {
        point.x = value;
    }

    public int getX() {
        return point.x;
    }

    void setY(int value) {
        point.y = value;
    }

    public int getY() {
        return point.y;
    }

    /**
     * The dims of the first call fix the size; later calls return the cached bitmap even if dims
     * differs. For example, a first call with 120 and a second with 200 both give a 120x120 image.
     */
    public Bitmap getTransparentImage(Resources res, int dims) {
        if (transparentImage != null) {
            return transparentImage;
        }
        transparentImage = getBitmap(res, transparentImageId, dims, dims);
        return transparentImage;
    }

    public Bitmap getImage(Resources res, int dims) {
        if (image != null) {
            return image;
        }
        image = getBitmap(res, imageId, dims, dims);
        return image;
    }

    private Bitmap getBitmap(Resources res, int resId, int dimW, int dimH) {
        // Decodes the resource at full size, then scales it to dimW by dimH with filtering.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, resId), dimW, dimH, true);
    }

    /**
     * After this, the next getImage or getTransparentImage call decodes the bitmap afresh.
     */
    public void recycleImages() {
        if (transparentImage != null) {
            transparentImage.recycle();
            transparentImage = null;
        }
        if (image != null) {
            image.recycle();
            image = null;
        }
    }

}
