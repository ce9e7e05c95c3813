/*
 * Shows a number chart. initializeViews looks up ten number views in each of five row layouts,
 * labels them 1 to 50 in the bundled porky font, and gives all ten background images of a row the
 * same drawable. Tapping a number plays that number's sound from App.mNumbers. The options menu
 * vibrates and offers the about screen, as in the other screens.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumbersActivity extends BaseActivity {

	/**
	 * Holds 5 rows × 10 views = 50, filled row by row; because it is static, every instance of
	 * this activity shares it.
	 */
	private final static TextView[] numbers = new TextView[50];

	/**
	 * One drawable per row: row i uses images[i], so the array length must match the five rows.
	 */
	private static int[] images = { R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
		R.drawable.b5,};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.numbers);
		
		initializeViews();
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initializeViews() {
		LinearLayout[] row_layouts = new LinearLayout[5];
		row_layouts[0] = (LinearLayout) findViewById(R.id.row_1);
		row_layouts[1] = (LinearLayout) findViewById(R.id.row_2);
		row_layouts[2] = (LinearLayout) findViewById(R.id.row_3);
		row_layouts[3] = (LinearLayout) findViewById(R.id.row_4);
		row_layouts[4] = (LinearLayout) findViewById(R.id.row_5);

		// j is not reset per row, so after row i it equals 10 × (i + 1); the third row (i = 2)
		// fills numbers[20] to numbers[29].
		int j = 0;
		for (int i = 0; i < row_layouts.length; i++) {

			LinearLayout ll = row_layouts[i];

			// The ids number_1 to number_10 repeat in every row, so lookups go through the row
			// layout ll to get that row's views rather than the first match in the activity.
			numbers[j++] = (TextView) ll.findViewById(R.id.number_1);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_2);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_3);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_4);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_5);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_6);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_7);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_8);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_9);
			numbers[j++] = (TextView) ll.findViewById(R.id.number_10);

			((ImageView) ll.findViewById(R.id.numberbg_1)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_2)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_3)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_4)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_5)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_6)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_7)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_8)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_9)).setImageResource(images[i]);
			((ImageView) ll.findViewById(R.id.numberbg_10)).setImageResource(images[i]);

		}
		
		for (int i = 0; i < numbers.length; i++) {
			// Copied to a final local so each anonymous listener captures its own cell's value.
			final int index = i;
			
			numbers[index].setTypeface(Typeface.createFromAsset(this.getAssets(),
					"fonts/porky.ttf"));
			// Labels are one-based: numbers[0] shows 1 and numbers[49] shows 50.
			numbers[index].setText(Integer.toString(index + 1));
			numbers[index].setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// App.mNumbers is indexed by the displayed number, so tapping 50 reads index
					// 50, and the array needs at least 51 entries.
					playSound(App.mNumbers[index+1]);
					
				}
			});
		}
		
	}

}
