/*
 * Steps through the numbers 1 to 50 one at a time, showing each in a large font and playing its
 * sound. The next and previous buttons and horizontal flings all call moveScreenLeft or
 * moveScreenRight. These update mImgPosition with wrap-around and put the new number into one of
 * two text views inside a ViewFlipper. onCreate reads the position from the FactsPrefsFile
 * preferences before the views are filled, and onSaveInstanceState and onDestroy write it back.
 * The words button opens CountActivity with the current position.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class NumbersAndCountingActivity extends BaseActivity {

	/**
	 * Keys in FactsPrefsFile; readPreferences and persistData must use the same strings.
	 */
	private static final String STATE_STORED_FACT_POSITION = "stored_fact_position";
	private static final String STATE_IMAGE_POSITION = "image_position";
	private static final int SUB_ACTIVITY = 1;
	/**
	 * onActivityResult finishes this screen when a request with this code returns; SUB_ACTIVITY
	 * results are ignored.
	 */
	private static final int PROMO_ACTIVITY = 2;
	
    private ViewFlipper myFlipper;
    /**
     * The number on screen, kept in 1..LEN by the wrap-around in both move methods.
     */
    private int mImgPosition = 1;
    private int mStoredImgPosition = 1;
    private TextView mCurrentText;
    private TextView mNextText;
    private String[] mNumbersWords;
    private ImageButton mViewWords;
    /**
     * The highest number: stepping past it wraps to 1, and stepping below 1 wraps to it.
     */
    private static int LEN = 50;

    /**
     * Parity of the starting number, set in readPreferences. Numbers with this parity always go
     * into mCurrentText and the others into mNextText.
     */
    private int mMode = 0;

    private Animation inToLeft;
    private Animation outToLeft;
    private Animation inToRight;
    private Animation outToRight;
    
    
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    /**
     * Swipe thresholds in density-independent pixels; onFling converts them to pixels.
     */
    private final static float DISTANCE_DIP = 16;
    private final static float PATH_DIP = 40;
    /**
     * The platform minimum fling speed for this screen, in pixels per second.
     */
    private int minScaledVelocity;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.numbersandcounting);
        
        final ViewConfiguration vc = ViewConfiguration.get(this);
        minScaledVelocity = vc.getScaledMinimumFlingVelocity();

        mGestureDetector = new GestureDetector(new SwipeGestureDetector());
        mNumbersWords = getResources().getStringArray(R.array.numberswords);
        
        
        // The next button calls moveScreenLeft and the previous button calls moveScreenRight, the
        // same methods onFling picks for left and right flings.
        ImageButton right = (ImageButton) findViewById(R.id.next);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveScreenLeft();
            }
            
        });
        ImageButton left = (ImageButton) findViewById(R.id.previous);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveScreenRight();
            }
            
        });

        inToLeft = AnimationUtils.loadAnimation(this, R.anim.intoleft);
        outToLeft = AnimationUtils.loadAnimation(this, R.anim.outtoleft);
        inToRight = AnimationUtils.loadAnimation(this, R.anim.intoright);
        outToRight = AnimationUtils.loadAnimation(this, R.anim.outtoright);

        mViewWords = (ImageButton)findViewById(R.id.viewWords);
        mViewWords.setClickable(true);
        mViewWords.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){
               Intent i = new Intent(NumbersAndCountingActivity.this, CountActivity.class);
               // CountActivity receives the current number under the extra key mImgPosition.
               i.putExtra("mImgPosition", mImgPosition);
               startActivityForResult(i, SUB_ACTIVITY);
            }
        });

        // Must run before initializeViews and the first playSound, because both read mImgPosition.
        readPreferences();

        
        initializeViews();
        playSound(App.mNumbers[mImgPosition]);
        

    }
    
    

    private void readPreferences() {
        SharedPreferences prefs = getSharedPreferences("FactsPrefsFile", MODE_PRIVATE);

        // Both default to 1 on first run, when nothing has been saved yet.
        mImgPosition = prefs.getInt(STATE_IMAGE_POSITION, 1);
        mStoredImgPosition = prefs.getInt(STATE_STORED_FACT_POSITION, 1);

        // Example: a saved position of 7 gives mMode 1, so odd numbers land in mCurrentText.
        mMode = mImgPosition % 2;

    }
    
    
    @Override
    public void onDestroy() {
        persistData();
        
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(30L);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_options_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = applyMenuChoice(item);
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private boolean applyMenuChoice(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about_menu_item:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
        }

        return false;
    }

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PROMO_ACTIVITY:
			finish();
			break;
		default:
			// nothing
		}
	}
	
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The position goes to preferences rather than the bundle, so it survives the activity
        // being finished as well as recreated.
        persistData();
        super.onSaveInstanceState(outState);
    }

    private void persistData() {
        SharedPreferences prefs = getSharedPreferences("FactsPrefsFile", MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(STATE_IMAGE_POSITION, mImgPosition);
        prefsEditor.putInt(STATE_STORED_FACT_POSITION, mStoredImgPosition);
        // commit writes synchronously and returns only once the write has finished.
        prefsEditor.commit();
    }

    
    public boolean onLongClick(View view) {
        Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(30L);
        // Returns false so the long press is not consumed after the 30 ms vibration.
        return false;
    }
    
    private void initializeViews() {
        mGestureDetector = new GestureDetector(new SwipeGestureDetector());
        // Passes every touch to the gesture detector, whose result tells the view whether the
        // event was consumed.
        mGestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };
        
        myFlipper = ((ViewFlipper) findViewById(R.id.flipper));
        registerForContextMenu(myFlipper);
        
        mCurrentText = ((TextView) findViewById(R.id.current_view));
        mCurrentText.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/porky.ttf"));
        // A clickable view consumes ACTION_DOWN itself, so the later move and up events, and with
        // them flings, keep reaching the touch listener even though the detector does not claim
        // the down event.
        mCurrentText.setClickable(true);
        mCurrentText.setFocusable(true);
        mCurrentText.setOnTouchListener(mGestureListener);

        mNextText = ((TextView) findViewById(R.id.next_view));
        mNextText.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/porky.ttf"));
        mNextText.setClickable(true);
        mNextText.setFocusable(true);
        mNextText.setOnTouchListener(mGestureListener);

        
        mCurrentText.setText("" + mImgPosition);
        
        mCurrentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads mImgPosition at tap time, so either view replays the number currently
				// shown.
				playSound(App.mNumbers[mImgPosition]);
				
			}
		});
        
        
       mNextText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playSound(App.mNumbers[mImgPosition]);
				
			}
		});
       

       
    }

    public void moveScreenLeft() { // we come from the left
        int prevPosition = mImgPosition;
        
        myFlipper.setInAnimation(inToLeft);
        myFlipper.setOutAnimation(outToLeft);
        mImgPosition++;
        
        // Wraps 51 to 1. Because LEN is even, the wrap changes parity like any other step, so
        // numbers keep alternating between the two text views across it.
        if (mImgPosition ==  LEN + 1) {
            mImgPosition = 1;
        }

        // Example with mMode 1: going from 7 to 8, parity 0 differs, so mNextText gets 8,
        // mCurrentText keeps 7 and the flipper shows next. Going from 8 to 9, the parity matches,
        // so 9 goes into mCurrentText and the flipper shows previous.
        if (mImgPosition % 2 == mMode) {
            mNextText.setText("" + prevPosition);
            mCurrentText.setText("" + mImgPosition);
            myFlipper.showPrevious(); // if we come 'from next' we flip
                                        // 'to previous'
        } else {
            mNextText.setText("" + mImgPosition);
            mCurrentText.setText("" + prevPosition);
            myFlipper.showNext(); // and vice versa
        }
        
        
        playSound(App.mNumbers[mImgPosition]);
        
    }

    public void moveScreenRight() { // we come from the right

        int prevPosition = mImgPosition;
        
        mImgPosition--;
        
        // Wraps 0 to LEN, so going back from 1 lands on 50.
        if (mImgPosition == 0) {
            mImgPosition = LEN;
        }

        myFlipper.setInAnimation(inToRight);
        myFlipper.setOutAnimation(outToRight);

        if (mImgPosition % 2 == mMode) {
            mCurrentText.setText("" + mImgPosition);
            mNextText.setText("" + prevPosition);
            myFlipper.showPrevious(); // if we come 'from next' we flip
                                        // 'to previous'
        } else {
            mNextText.setText("" + mImgPosition);
            mCurrentText.setText("" + prevPosition);
            myFlipper.showNext(); // and vice versa
        }

        
        playSound(App.mNumbers[mImgPosition]);
    }

    
    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            
            boolean result = false;
            final double  yDistance = Math.abs(e1.getY() - e2.getY());
            final double xDistance = Math.abs(e1.getX() - e2.getX());

            final float scale = NumbersAndCountingActivity.this.getResources()
                    .getDisplayMetrics().density;

            // Adding 0.5 rounds the dp-to-pixel conversion; at density 2.0 the horizontal minimum
            // is 32.5 px and the vertical limit is 80.5 px.
            final float distanceThreshold = DISTANCE_DIP * scale + 0.5f; // for density
            final float yDistanceThreshold = PATH_DIP * scale + 0.5f; // for density

            // Too much vertical travel rejects the fling outright, so diagonal swipes do nothing.
            if (yDistance > yDistanceThreshold) {
                return false;
            }

            if (xDistance > distanceThreshold && Math.abs(velocityX) > minScaledVelocity) {
                // A negative velocityX means the finger moved left, which advances to the next
                // number.
                if (velocityX < 0){ // we come from the left
                    NumbersAndCountingActivity.this.moveScreenLeft();
                } else {
                    NumbersAndCountingActivity.this.moveScreenRight();
                }
                // The fling counts as handled only when it triggered a move.
                result = true;
            }
            
            return result;
        }
    }
}
