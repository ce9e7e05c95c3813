/*
 * Models one number-carrying balloon in a math game: it rises from below the screen, is tested
 * against taps, and falls after being hit. The owning BalloonRunnable calls setSurfaceSize first,
 * then calls updatePhysics and draw once per frame. updatePhysics moves the balloon through its
 * waiting, on-screen and hit states and reports escapes and hits back to that runnable.
 */
package com.zalriria.android.fun4kids.baloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.telrelor.promolib.R;

import java.util.Random;

public class Balloon {

	/**
	 * Indexed by mIndex, so each balloon built after reset() gets a different picture; all three
	 * images of one balloon come from the same entry.
	 */
	private static int[] balloonDrawables = { R.drawable.balloon_0,
			R.drawable.balloon_1, R.drawable.balloon_2, R.drawable.balloon_3,
			R.drawable.balloon_4 };
	/**
	 * This counter is shared by all instances. Each constructor takes the next index into
	 * balloonDrawables, so only five balloons may be built between reset() calls.
	 */
	private static int count = 0;

	private Drawable mBalloonFlyLeftImage;
	private Drawable mBalloonFlyRightImage;
	private Drawable mBalloonDeadImage;

	private float mBalloonTopX = 0.0f;
	private float mBalloonTopY = 0.0f;

	private Random mRand = new Random();
	private float mDX = 0.0f;
	private float mDY = 0.0f;

	/**
	 * State changes after construction go through setState, which stamps mStateStartTime; the
	 * waiting delay is measured from that time.
	 */
	private int mState = STATE_WAITING;
	private static final int STATE_WAITING = 0;
	private static final int STATE_ONSCREEN = 1;
	private static final int STATE_HIT = 2;
	private long mStateStartTime = 0;

	/**
	 * Milliseconds a waiting balloon sits out before reappearing: 2000 until the first
	 * resetLocation, then 300.
	 */
	private int mTimeBetweenTargets = 0;

	private final Paint mTextPaint = new Paint();
	private int mValue;

	private int mIndex=0;
	private int mCanvasWidth;
	private int mCanvasHeight;
	
	private int mBalloonWidth;
	private int mBalloonHeight;
	private int mBalloonHitWidth;
	private int mBalloonHitHeight;
	
	public static void reset() {
		count = 0;
	}
	
	public Balloon(Context context) {
		mIndex = count;
		count++;
		mBalloonFlyLeftImage = context.getResources().getDrawable(balloonDrawables[mIndex]);
		mBalloonFlyRightImage = context.getResources().getDrawable(balloonDrawables[mIndex]);
		mBalloonDeadImage = context.getResources().getDrawable(balloonDrawables[mIndex]);

		// Sizes are fixed pixel values: 100×146 while flying and 40×80 once hit; isHit always uses
		// the flying size.
		mBalloonWidth = 100;
		mBalloonHeight = 146;
		mBalloonHitWidth = 40;
		mBalloonHitHeight = 80;
		
		mTimeBetweenTargets = 2000;

		mTextPaint.setColor(0xffffffff);
		mTextPaint.setTextSize(55f);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/porky.ttf"));
	}

	public void draw(Canvas canvas) {
		if (mState == STATE_ONSCREEN) {
			if (mDX < 0) {
				mBalloonFlyLeftImage.setBounds((int) mBalloonTopX,
						(int) mBalloonTopY, (int) mBalloonTopX + mBalloonWidth,
						(int) mBalloonTopY + mBalloonHeight);

				mBalloonFlyLeftImage.draw(canvas);
			} else if (mDX >= 0) {
				mBalloonFlyRightImage.setBounds((int) mBalloonTopX,
						(int) mBalloonTopY, (int) mBalloonTopX + mBalloonWidth,
						(int) mBalloonTopY + mBalloonHeight);

				mBalloonFlyRightImage.draw(canvas);

				// The number is drawn only on this branch, which a flying balloon takes because
				// resetLocation sets mDX to 0. On a 720-pixel-wide canvas the x offset is
				// 720/480×10 = 15.
				canvas.drawText(mValue + "", (int) mBalloonTopX + adjustX(10),
						(int) mBalloonTopY + adjustY(110), mTextPaint);
			}
		} else if (mState == STATE_HIT) {
			mBalloonDeadImage.setBounds((int) mBalloonTopX,
					(int) mBalloonTopY, (int) mBalloonTopX + mBalloonHitWidth,
					(int) mBalloonTopY + mBalloonHitHeight);
			mBalloonDeadImage.draw(canvas);
		}
	}

	/**
	 * Bounds are strict, so a tap exactly on an edge is a miss.
	 */
	public boolean isHit(int hitX, int hitY) {
		return hitX > mBalloonTopX && hitX < mBalloonTopX + mBalloonWidth
				&& hitY > mBalloonTopY && hitY < mBalloonTopY + mBalloonHeight;
	}

	public void moveIncrementally() {
		mBalloonTopX = mBalloonTopX + mDX;
		mBalloonTopY = mBalloonTopY - mDY;
	}

	public void setValue(int value) {
		mValue = value;
	}

	public void resetLocation() {
		// nextInt(7) gives 0..6, so the rising speed mDY runs from 0.4 to 1.6 pixels per frame.
		int balloonVel = mRand.nextInt(7);
		
		setState(STATE_ONSCREEN);
		
		mDX = 0.0f;
		mDY = 0.4f + 0.2f * balloonVel;
		// Balloons are spread evenly across the width, starting below the bottom edge
		mBalloonTopX = ((mIndex +1) * (mCanvasWidth / (count+1))) - (mBalloonWidth/2);
		mBalloonTopY = mCanvasHeight;
		
		Log.d("BalloonPaper", "New Balloon x:" + mBalloonTopX + " y:"
				+ mBalloonTopY);
		
		mTimeBetweenTargets = 300;
	}

	/**
	 * Advances one frame. Returns 1 only when this balloon is tapped and carries the runnable's
	 * answer, otherwise 0.
	 */
	public int updatePhysics(BalloonRunnable balloonRunnable,
			boolean firing, int touchX, int touchY) {
		long now = System.currentTimeMillis();
		int returnCode = 0;
		
		if (mState == STATE_WAITING
				&& now - mTimeBetweenTargets >= mStateStartTime) {
			resetLocation();
		} else if (mState == STATE_ONSCREEN) {
			// Escape means fully above the top or past either side; while mDX is 0 only the top
			// can be crossed.
			if (mBalloonTopY < -mBalloonHeight || mBalloonTopX < -mBalloonWidth
					|| // Balloon escaped
					mBalloonTopX > mCanvasWidth) {					
				setState(STATE_WAITING);
				balloonRunnable.objectComplete(false);
			} else {
				if (firing && isHit(touchX, touchY)) {
					
					if(mValue==balloonRunnable.getAnswer()) {
						returnCode = 1;
						setState(STATE_HIT);
						balloonRunnable.hit(true);
						// A correct balloon is re-centred on its slot using the narrower hit width
						// before it falls.
						mBalloonTopX = (mIndex +1) * (mCanvasWidth / (count + 1)) - (mBalloonHitWidth/2);

					} else {
						balloonRunnable.playSound(new int[] { R.raw.hit_wrong });
						setState(STATE_HIT);
						balloonRunnable.hit(false);
					}
				}
				moveIncrementally();
			}
		} else if (mState == STATE_HIT) {
			// A hit balloon drops 10 pixels per frame until its top reaches the bottom edge, then
			// waits.
			if(mBalloonTopY<mCanvasHeight) {
				mBalloonTopY +=10;
			} else {
				balloonRunnable.objectComplete(true);
				setState(STATE_WAITING);
			}
			
		}
		return returnCode;
	}

	/**
	 * Scales an offset from a 480×858 reference layout to this canvas; this needs setSurfaceSize
	 * to have run first.
	 */
	private int adjustX(int val) {
		float width = 480;
		return (int) (mCanvasWidth / width * val);
	}

	private int adjustY(int val) {
		float height = 858;
		return (int) (mCanvasHeight / height * val);
	}

	private void setState(int newState) {
		mState = newState;
		mStateStartTime = System.currentTimeMillis();
	}

	public void setSurfaceSize(int sizeX, int sizeY) {
		mCanvasWidth = sizeX;
		mCanvasHeight = sizeY;
		
	}
}
