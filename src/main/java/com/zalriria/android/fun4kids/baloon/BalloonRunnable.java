/*
 * Runs a ten-question addition and subtraction game on a SurfaceHolder. It owns five Balloon
 * objects, gives one of them the answer and the rest decoys, then loops updatePhysics and
 * drawFrame on its own thread. Touches arrive on another thread through onTouchEvent and are read
 * by the next updatePhysics pass; balloons report back through hit and objectComplete, which tally
 * counts and advance the question. setSurfaceSize must run before the loop does any work, since it
 * sets running and posts the first question. After the tenth question, stop and showScore end the
 * loop and draw the final score.
 */
package com.zalriria.android.fun4kids.baloon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telrelor.promolib.R;
import com.zalriria.android.fun4kids.kidsmathlite.App;
import com.zalriria.android.fun4kids.kidsmathlite.BalloonActivity;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Random;

public class BalloonRunnable implements Runnable, Serializable  {

	public static final int STATE_NOT_STARTED = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_RUNNING = 3;

	private static final String logTag = "BallooonRunnable";
	/**
	 * Score weights used only by showScore: +10 per correct hit, −2 per escaped balloon, −5 per
	 * wrong hit.
	 */
	private static final int MISSED_SCORE = 2;
	private static final int WRONG_SCORE = 5;
	private static final int CORRECT_SCORE = 10;

	private static final long serialVersionUID = 1L;
	
	private static final int PLUS = 1001;
	private static final int MINUS = 1002;
	private static final Random randomGenerator = new Random();
	
	/**
	 * These are volatile because UI callbacks set them and the loop thread reads them: running
	 * gates the inner frame loop, while gameRunning and hasFocus gate the outer idle loop.
	 */
	private volatile boolean running = false;
	private volatile boolean gameRunning=true;
	private volatile boolean hasFocus = true;
	/**
	 * Current height of the surface/canvas.
	 * 
	 * @see #setSurfaceSize
	 */
	private int mCanvasHeight;

	/**
	 * Current width of the surface/canvas.
	 * 
	 * @see #setSurfaceSize
	 */
	private int mCanvasWidth;

	private Bitmap mBackgroundImage;
	private Bitmap mLoadingBackgroundImage;

	private Drawable mFireImage;

	private transient Rect bgRect = new Rect();

	/** Used for the text */
	private final Paint mTextPaint = new Paint();
	private final Paint mQTextPaint = new Paint();

	private Rect mFullScreenRect = null;

	private float mTouchX = 50;

	private float mTouchY = 50;

	/**
	 * Set by onTouchEvent; one updatePhysics pass consumes mFiring, and one drawn frame consumes
	 * mDrawFire.
	 */
	private boolean mFiring = false;
	private boolean mDrawFire = false;

	/**
	 * mMissed counts escaped balloons, mMissedWrong wrong hits and mHit correct hits; mScore is
	 * computed only in showScore.
	 */
	private int mMissed = 0;
	private int mMissedWrong = 0;
	private int mHit = 0;
	private int mScore = 0;

	private Balloon mBalloons[];

	private int mQuestionCount = 0;
	private static final int mGameLimit = 10;

	private int mAnswer;

	private int[] mCurrentQuestion;

	public int state;

	private transient SurfaceHolder holder;
	private Context mContext;

	/**
	 * Constructs the runnable driving the balloon game.
	 * 
	 * @param surfaceHolder
	 *            The SurfaceHolder to draw on.
	 * @param context
	 *            The context to load bitmaps from.
	 * @param handler
	 *            A message preparation callback.
	 */
	public BalloonRunnable(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {
		// get handles to some important objects
		holder = surfaceHolder;
		mContext = context;


		// Balloon picks its image from a shared counter, so the counter is reset before exactly
		// five balloons are built.
		Balloon.reset();
		
		mBalloons = new Balloon[]  {new Balloon(mContext),new Balloon(mContext) ,new Balloon(mContext) ,new Balloon(mContext),new Balloon(mContext)};
		
		mBackgroundImage = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.balloon_bg);
		
		
		mFireImage = mContext.getResources().getDrawable(R.drawable.fire);

		mTextPaint.setColor(0xff888888);
		mTextPaint.setTextSize(20.0f);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/porky.ttf"));

		mQTextPaint.setColor(0xfffc6002);
		mQTextPaint.setTextSize(45.0f);
		mQTextPaint.setAntiAlias(true);
		mQTextPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/porky.ttf"));

	}

	/*
	 * Callback invoked when the surface dimensions change.
	 */
	public void setSurfaceSize(int width, int height) {
		mCanvasWidth = width;
		mCanvasHeight = height;

		for (Balloon balloon : mBalloons) {
			balloon.setSurfaceSize(mCanvasWidth, mCanvasHeight);
		}
		
		mFullScreenRect = new Rect(0, 0, mCanvasWidth, mCanvasHeight);

		bgRect.top = 0;
		bgRect.left = 0;
		bgRect.right = width;
		bgRect.bottom = height;
		
		Log.d(logTag, "Surface size set to " + width
				+ " width and " + height + " height.");
		// Setting running here starts the frame loop, and updateQuestion counts as a question, so
		// each surface change uses up one of the ten.
		running = true;
		
		updateQuestion();

	}

	public int getAnswer() {
		return mAnswer;
	}

	/**
	 * Halts the animation.
	 */
	public void stop() {
		// Clearing both flags lets run() return, and makes drawFrame and onTouchEvent treat the
		// game as over.
		running = false;
		gameRunning=false;
	}

	public void resume() {
		Log.i(logTag, "Runnable resumed.");
		running = true;
		gameRunning=true;
	}
	
	 /**
	  * Keeps gameRunning set, so run() idles in its outer loop until resume sets running again.
	  */
	 public void pause() {
		 gameRunning=true;
		 running=false;
		 Log.i(logTag, "Runnable paused.");
	 }

	
	/*
	 * Thread.run()
	 */
	@Override
	public void run() {

		try {
			
			// The splash is scaled to the surface size, so setSurfaceSize must have run; it is
			// drawn once and held for 1.5 seconds.
			mLoadingBackgroundImage = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.balloon_splash);
			mLoadingBackgroundImage = Bitmap.createScaledBitmap(
					mLoadingBackgroundImage, mCanvasWidth, mCanvasHeight, true);
			Canvas c = null;
			try {
				c = holder.lockCanvas(null);
				c.drawBitmap(mLoadingBackgroundImage, 0, 0, null);
				mLoadingBackgroundImage.recycle();
			} finally {
				// do this in a finally so that if an exception is thrown during
				// the above, we don't leave the Surface in an inconsistent
				// state
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			Thread.sleep(1500);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		state = STATE_NOT_STARTED;
		// While paused, the outer loop spins; it checks gameRunning and hasFocus only after
		// running turns false, because the inner loop tests running alone.
		while (gameRunning && hasFocus) {
			state = STATE_PAUSED;
			while (running) {
				state = STATE_RUNNING;
				updatePhysics();
				drawFrame();

			}
		}

	}

	/**
	 * Called by a Balloon when a tap lands on it. A correct hit plays a success word and starts
	 * the next question only when that sound finishes; a wrong hit plays a failure word and leaves
	 * the question open.
	 */
	public synchronized void hit(boolean passed) {
		
		
		if (passed) {	
			mHit++;
			
			// Math.random() is below 1, so scaling by length-0.1 and flooring gives 0..length-1;
			// for 3 words the product is under 2.9, giving 0, 1 or 2.
			int nextInt = (int) Math.floor(Math.random()
					* (App.mSuccessWords.length - 0.1));
			
			((BalloonActivity)mContext).playSound(com.zalriria.android.fun4kids.kidsmathlite.R.raw.correct, App.mSuccessWords[nextInt],new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					updateQuestion();
				}
			});
		} else {
			mMissedWrong++;
			int nextInt = (int) Math.floor(Math.random()
					* (App.mFailureWords.length - 0.1));
			playSound(new int[] { App.mFailureWords[nextInt] });
		}
	}

	/**
	 * Only an escaped balloon counts as a miss and moves on; a hit balloon that finishes its fall
	 * has already been scored by hit.
	 */
	public void objectComplete(boolean wasHit) {
		if(!wasHit) {
			mMissed++;
			updateQuestion();
		}
	}
	
	public void playQuestion() {
		Log.w("question", "Playing question :" + convertToString(mCurrentQuestion));
		try {
			// Blocks the calling thread for 1.5 seconds before speaking, and skips the sound if
			// the game was paused or stopped in the meantime.
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if(running) {
		
			int opResId = R.raw.plus;
			if(mCurrentQuestion[0]==MINUS) {
				opResId = R.raw.minus;
			}
			// App.mNumbers is indexed directly by operand value, which is 1..8.
			int n1ResId = App.mNumbers[mCurrentQuestion[1]];
			int n2ResId = App.mNumbers[mCurrentQuestion[2]];
			
			int[] resIds = new int[] { n1ResId, opResId, n2ResId };
			playSound(resIds );
		}
	}
	
	public synchronized void updateQuestion() {
		Log.e("question", "Updating question");
		// Every balloon restarts from the bottom, so none carries a value or position over from
		// the previous question.
		for (Balloon balloon : mBalloons) {
			balloon.resetLocation();
		}
		
		if(mQuestionCount < mGameLimit) {
			// Operands are 1..8, and subtraction puts the larger first so the answer is never
			// negative: 3 and 7 give {MINUS, 7, 3} with answer 4, and equal operands give 0.
			int op1 = randomGenerator.nextInt(8) + 1;
			int op2 = randomGenerator.nextInt(8) + 1;
			
			boolean addition = randomGenerator.nextBoolean();
			if(addition) {
				mCurrentQuestion = new int[] {PLUS, op1, op2};
				mAnswer = op1 + op2;
			} else {
				if(op1 > op2) {
					mCurrentQuestion = new int[] {MINUS, op1, op2};
				} else {
					mCurrentQuestion = new int[] {MINUS, op2, op1};
				}
				
				mAnswer = Math.abs(op1 - op2);
			}
			
			// Only one of the first three balloons gets the answer; every other balloon gets a
			// decoy that differs from it.
			int correctBalloon = randomGenerator.nextInt(3);
			mBalloons[correctBalloon].setValue(mAnswer);
			for(int i = 0; i<mBalloons.length; i++) {
				if(i != correctBalloon) {
					mBalloons[i].setValue(getNextRandom(mAnswer));
				}
			}
			
			playQuestion();
			
			mQuestionCount++;
		} else {
			stop();
			showScore();
		}
	}

	/**
	 * A decoy is answer+0..9, or |answer-0..7|. It is redrawn until it differs from answer.
	 * Decoys may repeat among balloons.
	 */
	private int getNextRandom(int answer) {
		int returnAnswer = Math.abs(mAnswer + randomGenerator.nextInt(10));
		while(returnAnswer == answer) {
			if(randomGenerator.nextBoolean()) {
				returnAnswer = Math.abs(mAnswer + randomGenerator.nextInt(10));
			} else {
				returnAnswer = Math.abs(mAnswer - randomGenerator.nextInt(8));
			}
		}

		return returnAnswer; 
	}
	 
	/**
	 * Every balloon tests the same tap, and clearing mFiring afterwards means a tap is checked in
	 * one frame only. The return codes are not used here.
	 */
	public void updatePhysics() {
		for (Balloon balloon : mBalloons) {

			balloon.updatePhysics(this, mFiring, (int) mTouchX,
			(int) mTouchY);
		}
			mFiring = false;
	}

	/*
	 * Draws the current frame to the surface.
	 */
	void drawFrame() {
		// Draw the background image. Operations on the Canvas accumulate
		// so this is like clearing the screen.

		if (!running && !gameRunning) {
			return;
		}

		Canvas c = null;
		try {
			c = holder.lockCanvas();
			if (c != null) {
				// showScore recycles mBackgroundImage after drawing the score screen, so this
				// check keeps later frames from painting over it; returning here still unlocks the
				// canvas in finally.
				if (mBackgroundImage.isRecycled()) {
					return;
				}
				c.drawBitmap(mBackgroundImage, null, mFullScreenRect, null);

				if (mDrawFire) {
					// The fire marker is a 32×22 box centred on the last tap and shown for one
					// frame per tap.
					mFireImage.setBounds((int) mTouchX - 16, (int) mTouchY - 11,
							(int) mTouchX + 16, (int) mTouchY + 11);
					mFireImage.draw(c);
					mDrawFire = false;
				}

				// Misses (escapes plus wrong hits) go bottom-left; hits are right-aligned
				// bottom-right by measuring the width of their text.
				c.drawText(mMissed + mMissedWrong + "", 10, mCanvasHeight - 10,
						mTextPaint);

				c.drawText(mHit + "", mCanvasWidth - 10 - mTextPaint.measureText(mHit + ""),
						mCanvasHeight - 10, mTextPaint);

				c.drawText(convertToString(mCurrentQuestion), adjustX(205), adjustY(140), mQTextPaint);


				for (Balloon balloon : mBalloons) {
					balloon.draw(c);				
				}
				

			}
		} finally {
			// do this in a finally so that if an exception is thrown during the
			// above, we don't leave the Surface in an inconsistent state
			if (c != null) {
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	private String convertToString(int[] question) {
		String op = " + ";
		if(question[0]==MINUS) {
			op = " - ";
		}
		return question[1] + op +
		question[2];
	}

	private int adjustX(int val) {
		float width = 480;
		return (int) (mCanvasWidth / width * val);
	}

	private int adjustY(int val) {
		float height = 858;
		return (int) (mCanvasHeight / height * val);
	}

	// ============================================================
	// Event callbacks
	// ============================================================

	public boolean onTouchEvent(MotionEvent event) {
		
		
		// Once stop() has cleared both flags, a tap closes the activity; the tap is still recorded
		// below.
		if(!running && !gameRunning) {
			((BalloonActivity)mContext).finish();
		}
		
		mTouchX = event.getX();
		mTouchY = event.getY();
		mFiring = true;
		mDrawFire = true;
		return true;
	}

	/**
	 * mContext must be a BalloonActivity, since it is cast to one here, in hit and in
	 * onTouchEvent.
	 */
	public void playSound(int[] resids) {
		((BalloonActivity) mContext).playSound(resids);
	}

	public void resetScore() {
	}

	
	private void showScore() {
		Log.i("score", "Showing score");
		
	    Canvas c = null;
		try {
			c = holder.lockCanvas();
			if (c != null) {
				mBackgroundImage = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.balloon_score_bg);
				mBackgroundImage = Bitmap.createScaledBitmap(
						mBackgroundImage, mCanvasWidth, mCanvasHeight, true);
				c.drawBitmap(mBackgroundImage, 0, 0, null);
				mBackgroundImage.recycle();
				
				mTextPaint.setTextSize(25f);
				int xPos = adjustX(195);
				int yPos = adjustY(330);

				// For example, 8 hits, 2 escapes and 1 wrong hit give 80 − 4 − 5 = 71; a negative
				// total is shown as 0.
				mScore = (mHit * CORRECT_SCORE) - (mMissed * MISSED_SCORE) - (mMissedWrong * WRONG_SCORE);

				if(mScore < 0) {
					mScore = 0;
				}
				
				mTextPaint.setTextSize(120f);

				// Drawn once; stop() has already cleared both flags, so drawFrame returns early
				// and leaves this screen in place.
				c.drawText(MessageFormat.format(mContext
						.getText(R.string.score_text).toString(), mScore),
						xPos + 30, yPos + 80, mTextPaint);

				playSound(new int[] { com.zalriria.android.fun4kids.kidsmathlite.R.raw.correct });
	
			}
		} finally {
			// do this in a finally so that if an exception is thrown during the
			// above, we don't leave the Surface in an inconsistent state
			if (c != null) {
				holder.unlockCanvasAndPost(c);
			}
		}

	}


	public void gainFocus() {
		hasFocus = true;	
	}

	public void loseFocus() {
		hasFocus = false;	
	}

}
