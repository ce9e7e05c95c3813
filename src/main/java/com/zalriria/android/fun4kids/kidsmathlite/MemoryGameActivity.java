/*
 * Runs a card-matching memory game on a 4 by 3 grid of buttons holding six hidden number pairs. A
 * tap reveals a card and speaks its number. Once two different cards are open, a timer waits 1.6
 * seconds and posts to a handler on the main thread; the handler hides a matching pair, or turns a
 * mismatched pair face down and deducts points. firstCard, secondCard and the cards grid are
 * shared by the click listener, the timer thread and the handler under the static lock. When all
 * pairs are found a score screen appears, and tapping it closes the activity.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MemoryGameActivity extends BaseActivity {
	private static final int PROMO_ACTIVITY = 1;

	/**
	 * Set by newGame and read by all grid code; they hold -1 only before the first game starts.
	 */
	private static int ROW_COUNT = -1;
	private static int COL_COUNT = -1;

	private int[][] cards;

	private MemoryGameCard firstCard;
	private MemoryGameCard secondCard;

	private ButtonListener buttonListener;

	private UpdateCardsHandler handler;
	private Context context;
	private TableLayout mainTable;
	private Drawable backImage;
	private static Object lock = new Object();

    private FrameLayout mLayout;
    
    private int mCanvasWidth;
    private int mCanvasHeight;
    
    private int mNumPairs = 0;
    /**
     * Starting score; each mismatch costs MISS_POINT with no lower bound, so eleven misses leave
     * 45 and twenty-one leave -5.
     */
    private static int SCORE = 100;
    private static int MISS_POINT = 5;
    
    private int mScore = MemoryGameActivity.SCORE;
    
    private int mTrialLimit = 3;
    private Boolean mTrialTriggered = false;
    
    int turns;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new UpdateCardsHandler();
		
		setContentView(R.layout.memorygame);
		
        mLayout = (FrameLayout) findViewById(R.id.FrameLayout01);
        mLayout.setOnClickListener(null);
        mLayout.setClickable(false);
		
        Display display = getWindowManager().getDefaultDisplay(); 
		mCanvasWidth = display.getWidth();
		mCanvasHeight = display.getHeight();
		
		backImage = getResources().getDrawable(R.drawable.closed);
		buttonListener = new ButtonListener();

		mainTable = ((TableLayout) findViewById(R.id.TableLayout03));
		// Taken before newGame swaps mainTable for a new table, and reused for every view created
		// later.
		context = mainTable.getContext();

		newGame(4, 3);
	}

	private void newGame(int c, int r) {
		MemoryGameActivity.ROW_COUNT = r;
		MemoryGameActivity.COL_COUNT = c;

		cards = new int[COL_COUNT][ROW_COUNT];
		mNumPairs = 0;
		// Clears the layout's first two rows and nests a fresh table inside the third, so the
		// button grid replaces the static content.
		mainTable.removeView(findViewById(R.id.TableRow01));
		mainTable.removeView(findViewById(R.id.TableRow02));

		TableRow tr = (TableRow) findViewById(R.id.TableRow03);
		tr.removeAllViews();

		mainTable = new TableLayout(context);
		tr.addView(mainTable);

		for (int y = 0; y < ROW_COUNT; y++) {
			mainTable.addView(createRow(y));
		}

		firstCard = null;
		loadCards();
		turns = 0;
	}

	/**
	 * Picks size/2 distinct values from 1 to 49 and adds each twice. It then shuffles by filling
	 * the grid from the last slot to the first, each slot taking a randomly chosen entry removed
	 * from the list. Example with 4 columns: slot i = 5 goes to cards[1][1]. Any exception is only
	 * logged, which leaves unfilled slots at 0.
	 */
	private void loadCards() {
		try {
			int size = ROW_COUNT * COL_COUNT;
			Log.i("loadCards()", "size=" + size);

			ArrayList<Integer> list = new ArrayList<Integer>();
			// card values range from 1 to 49
			boolean[] selected = new boolean[50];
			Random random = new Random();

			for (int i = 0; i < size / 2; i++) {
				int current = random.nextInt(49) + 1;
				// Retries until an unused value comes up; this ends because size/2 is at most 49.
				while (selected[current]) {
					current = random.nextInt(49) + 1;
				}
				list.add(current);
				list.add(current);
				selected[current] = true;
			}

			for (int i = size - 1; i >= 0; i--) {
				int t = 0;

				if (i > 0) {
					t = random.nextInt(i + 1);
				}

				t = list.remove(t);
				cards[i % COL_COUNT][i / COL_COUNT] = t;
			}
		} catch (Exception e) {
			Log.e("loadCards()", e + "");
		}
	}

	private TableRow createRow(int y) {
		TableRow row = new TableRow(context);
		row.setHorizontalGravity(Gravity.CENTER);
		for (int x = 0; x < COL_COUNT; x++) {
			row.addView(createButton(x, y));
		}

		return row;
	}

	private View createButton(int x, int y) {
		Button button = new Button(context);
		button.setBackgroundDrawable(backImage);
		// Encodes the column as hundreds and the row as units: x = 2, y = 1 gives 201, which
		// onClick splits back with / 100 and % 100. Rows must stay below 100 for this to hold.
		button.setId(100 * x + y);
		button.setPadding(0, 27, 0, 0);
		button.setTextColor(Color.WHITE);
		button.setTextSize(25);
		button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/porky.ttf"));
		button.setOnClickListener(buttonListener);
		return button;
	}

	class ButtonListener implements OnClickListener {

		public void onClick(View v) {
			synchronized (lock) {
				// Taps are ignored while two cards are open and waiting for the timer.
				if (firstCard == null || secondCard == null) {
					int id = v.getId();
					int x = id / 100;
					int y = id % 100;
					playSound(App.mNumbers[cards[x][y]]);
					turnCard((Button) v, x, y);
				}
			}
		}

		private void turnCard(TextView button, int x, int y) {
			button.setBackgroundResource(R.drawable.opened);
			button.setText("" + cards[x][y]);

			if (firstCard == null) {
				firstCard = new MemoryGameCard(button, x, y);
			} else {
				// two cards are open
				if (!(firstCard.x == x && firstCard.y == y)) {
					secondCard = new MemoryGameCard(button, x, y);
					turns++;
					// A new non-daemon timer is made for each turn, and it cancels itself after
					// running its single task.
					final Timer t = new Timer(false);
					TimerTask tt = new TimerTask() {

						@Override
						public void run() {
							try {
								synchronized (lock) {
									// The handler was created on the main thread in onCreate, so
									// checkCards runs there and may touch views.
									handler.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								Log.e("E1", e.getMessage());
							}
							// Ends this turn's timer thread.
							t.cancel();
						}
					};

					t.schedule(tt, 1600);
				}
			}

		}
	}

	class UpdateCardsHandler extends Handler {
		public void handleMessage(Message msg) {
			synchronized (lock) {
				checkCards();
			}
		}

		public void checkCards() {
			if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
				playSound(new int[] { R.raw.correct });
				// a match: hide both cards
				firstCard.button.setVisibility(View.INVISIBLE);
				secondCard.button.setVisibility(View.INVISIBLE);
				mNumPairs++;

				// With the 4 by 3 grid, this triggers at the sixth pair.
				if(mNumPairs == ((ROW_COUNT * COL_COUNT) / 2) ) {
					finishGame();
				}
			} else {
				mScore -= MemoryGameActivity.MISS_POINT;
				secondCard.button.setBackgroundDrawable(backImage);
				firstCard.button.setBackgroundDrawable(backImage);
				secondCard.button.setText("");
				firstCard.button.setText("");
			}
			// Clearing both cards lets ButtonListener accept taps again.
			firstCard = null;
			secondCard = null;
		}
	}
	
	private void finishGame() {
		
        mLayout.setBackgroundResource(R.drawable.ladybug_memory_game_score);
        mLayout.setClickable(true);
        
        TextView scoreTextView = new TextView(context);
        scoreTextView.setTextColor(Color.WHITE);
        scoreTextView.setTextSize(50);
        scoreTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/porky.ttf"));
        scoreTextView.setText(Integer.toString(mScore));
        scoreTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 80));
        scoreTextView.setGravity(Gravity.CENTER);
        // Padding is given for a 480 by 858 reference screen and scaled to the real display.
        scoreTextView.setPadding(adjustX(200), adjustY(410), 0, 0);
        mLayout.addView(scoreTextView);

       	playSound(new int[] { R.raw.correct });
		// Makes the whole score screen a single tap target that closes the game.
		mLayout.setOnClickListener(new OnClickListener() {
			
            @Override
            public void onClick(View arg0) {
            	playSound(new int[] { R.raw.hit_wrong});
            	finish();
            	
            }
		}); 		
	}
	
	private int adjustX(int val) {
		// Example: on a display 720 pixels wide, adjustX(200) = 720 / 480 * 200 = 300.
		return (int) (mCanvasWidth / 480f * val);
	}
	
	private int adjustY(int val) {
		return (int) (mCanvasHeight / 858f * val);
	}
	
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PROMO_ACTIVITY:
                finish();
                break;
            default:
                // Do nothing
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Gives a 30 ms buzz each time the options menu is created.
        v.vibrate(30);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return applyMenuChoice(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Only the about item is handled here; any other item falls through to the default handling in
     * onOptionsItemSelected.
     */
    private boolean applyMenuChoice(final MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
            case R.id.about_menu_item:
                final Intent i = new Intent(this, AboutActivity.class);
                startActivity(i);
                retVal = true;
                break;
            default:
                retVal = false;
        }
        return retVal;
    }

}
