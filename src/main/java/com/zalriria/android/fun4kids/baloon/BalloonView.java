package com.zalriria.android.fun4kids.baloon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * A view containing the balloon game.
 * 
 */
public class BalloonView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * The thread that actually runs the animation
	 */
	private Thread thread = null;

	/**
	 * Pointer to the text view to display "Paused.." etc.
	 */
	TextView mStatusText = null;

	/**
	 * The runnable that moves and draws the balloons
	 */
	private BalloonRunnable runnable;

	private static final String logTag = "BaloonView";

	/**
	 * Constructs the BalloonView.
	 * 
	 * @param context
	 *            The Context the view is running in
	 * @param attrs
	 *            Other XML attributes.
	 */
	public BalloonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Log.v(logTag, "Created new HookLineView object.");

		// register our interest in all lifecycle event of our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// create the runnable only; its thread is started in surfaceCreated()
		runnable = new BalloonRunnable(holder, context,
				new Handler() {
					@Override
					public void handleMessage(Message m) {
						// setTextView must have been called before any message arrives, or
						// mStatusText is null.
						mStatusText.setVisibility(m.getData().getInt("viz"));
						mStatusText.setText(m.getData().getString("text"));
					}
				});

		setFocusable(true); // make sure we get key events
	}

	public BalloonRunnable getInstance() {
		return runnable;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing focus ends run() for good. Regaining it only sets the flag, and surfaceCreated
		// starts a new thread only if the old one has exited.
		if (hasWindowFocus) {
			runnable.gainFocus();
		} else {
			runnable.loseFocus();
		}
	}

	/**
	 * Sets the text view used to display status text.
	 * 
	 * @param newView
	 *            The text view to use.
	 */
	public void setTextView(TextView newView) {
		mStatusText = newView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(logTag, "New surface sizes: " + holder + " Format="
						+ format + " Width=" + width + " Height=" + height);
		// This also asks the next question, because setSurfaceSize calls updateQuestion.
		runnable.setSurfaceSize(width, height);
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Only one game thread at a time. A new one starts only after the previous has ended.
		if (thread != null && thread.isAlive()) {
			Log.e(logTag, "This HookLineThread is already running.");
		} else {
			Log.d(logTag, "Creating new thread for the runnable.");
			thread = new Thread(runnable);
			thread.start();
		}
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode

		Log.i(logTag, "surfaceDestroyed called.");
		// Clears both loop flags so run() returns and join() can finish.
		runnable.stop();
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				Log.e(logTag,
						"Interrupted while waiting for thread to finish.", e);
				// On interrupt, gives up waiting rather than retrying, so the thread may still be
				// running.
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return runnable.onTouchEvent(e);
	}

	/**
	 * After this, no surface or touch callback may reach the view, since runnable is null.
	 */
	public void destroy() {
		mStatusText = null;
		thread = null;
		runnable = null;
	}

}
