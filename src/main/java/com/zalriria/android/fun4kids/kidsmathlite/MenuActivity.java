/*
 * Runs the app's main menu. onCreate builds a looping frame animation for the monster image, wires
 * nine image buttons and plays an intro sound. Four buttons play the intro sound and open another
 * screen; the other five play the wrong-answer sound and show a not-available toast. onResume and
 * onPause share the timer field: each resume creates a timer that repeats the chick sound, and
 * each pause cancels it. Destroying the menu opens the rate-and-promote screen from the promo
 * library.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrelor.promolib.RatePromoComboActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends BaseActivity {



	/**
	 * Created in onResume, then cancelled and set to null in onPause, so it is non-null only while
	 * the activity is in the foreground.
	 */
	private Timer timer;
	/**
	 * Built once in onCreate and started later by Starter.
	 */
	private AnimationDrawable animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		// One loop lasts 6800 ms: 22 frames of 200 ms, corner_9 held 400 ms on the way up, and
		// corner_1 held 2000 ms at the end as a pause before the cycle repeats.
		animation = new AnimationDrawable();
		animation.addFrame(getResources().getDrawable(R.drawable.corner_1), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_2), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_1), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_3), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_4), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_5), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_6), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_7), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_8), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_9), 400);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_10), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_11), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_12), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_13), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_12), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_11), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_10), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_9), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_8), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_7), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_6), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_5), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_4), 200);
		animation.addFrame(getResources().getDrawable(R.drawable.corner_1), 2000);
		animation.setOneShot(false);

		ImageView imageAnim = (ImageView) findViewById(R.id.monster_image);
		imageAnim.setBackgroundDrawable(animation);
		// Starting is deferred through post because an AnimationDrawable started directly in
		// onCreate may not run while its view is not yet attached to a window.
		imageAnim.post(new Starter());
		
		ImageButton numbersButton = (ImageButton) findViewById(R.id.numbers_button);
		ImageButton countingButton = (ImageButton) findViewById(R.id.counting_button);
		ImageButton balloonButton = (ImageButton) findViewById(R.id.balloon_button);
		ImageButton truckButton = (ImageButton) findViewById(R.id.truck_button);
		ImageButton memoryGameButton = (ImageButton) findViewById(R.id.memory_game_button);
		ImageButton quizButton = (ImageButton) findViewById(R.id.quiz_button);
		ImageButton puzzleButton = (ImageButton) findViewById(R.id.puzzle_button);
		ImageButton testButton = (ImageButton) findViewById(R.id.test_button);
		ImageButton dotsButton = (ImageButton) findViewById(R.id.dots_button);

		// playSound comes from BaseActivity; each launch button plays the intro sound before
		// starting its screen.
		numbersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.intro);
				Intent numbersIntent = new Intent(MenuActivity.this, NumbersActivity.class);
				startActivity(numbersIntent);
			}

		});

		countingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.intro);
				Intent numbersAndCountingIntent = new Intent(MenuActivity.this,
						NumbersAndCountingActivity.class);
				startActivity(numbersAndCountingIntent);
			}

		});

		// The test, truck, quiz, puzzle and dots buttons share this pattern: wrong sound plus the
		// not_available toast, with no navigation.
		testButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.wrong);
				Toast.makeText(getBaseContext(), R.string.not_available, Toast.LENGTH_SHORT).show();

			}

		});

		balloonButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.intro);
				Intent balloonGameIntent = new Intent(MenuActivity.this, BalloonActivity.class);
				startActivity(balloonGameIntent);

			}
		});

		truckButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.wrong);
				Toast.makeText(getBaseContext(), R.string.not_available, Toast.LENGTH_SHORT).show();

			}
		});
		
		memoryGameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.intro);
				Intent memoryGameIntent = new Intent(MenuActivity.this, MemoryGameSplashActivity.class);
				startActivity(memoryGameIntent);

			}
		});
		
		quizButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.wrong);
				Toast.makeText(getBaseContext(), R.string.not_available, Toast.LENGTH_SHORT).show();
			}
		});
		
		puzzleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.wrong);
				Toast.makeText(getBaseContext(), R.string.not_available, Toast.LENGTH_SHORT).show();
			}
		});
		
		dotsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.wrong);
				Toast.makeText(getBaseContext(), R.string.not_available, Toast.LENGTH_SHORT).show();
			}
		});
		

		// Tapping the monster plays the same chick sound through playSound2 that the timer task
		// plays.
		imageAnim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				playSound2(R.raw.chick);
			}

		});

		// bells_intro plays once per creation, not on each return to this screen.
		playSound(R.raw.bells_intro);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Vibrates for 30 ms each time the options menu is created.
		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vib.vibrate(30L);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_options_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// applyMenuChoice is tried first, and any item it does not recognise falls back to the
		// superclass.
		boolean handled = applyMenuChoice(item);
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private boolean applyMenuChoice(MenuItem item) {
		// Only the about item is handled; every other id returns false.
		switch (item.getItemId()) {
		case R.id.about_menu_item:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// chimes plays whenever the menu leaves the foreground, including when a game screen is
		// opened from it.
		playSound(R.raw.chimes);
		// A cancelled java.util.Timer cannot be scheduled again, which is why onResume builds a
		// new one instead of reusing this one.
		timer.cancel();
		timer = null;
	}


	/**
	 * starts the monster animation once it has been posted to the view
	 */
	class Starter implements Runnable {
		public void run() {
			animation.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first chick sound plays 5000 ms after resuming, then every 120000 ms (two minutes)
		// until onPause cancels the timer.
		timer = new Timer();

		// sets up the timed task with the timer object
		timer.schedule(new PlayMonsterSoundTask(), 5000, 120000);

	}

	/**
	 * run executes on the Timer's own background thread, not the UI thread, so playSound2 is
	 * called off the main thread.
	 */
	class PlayMonsterSoundTask extends TimerTask {
		public void run() {
			playSound2(R.raw.chick);
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The extras give the promo screen this app's package name, the full version's package
		// name and a lite flag; this class does not override onActivityResult, so request code 0
		// gets no result handling here.
		Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.zalriria.android.fun4kids.kidsmathlite");
        bundle.putString("fullVersionPackageName", "com.zalriria.android.fun4kids.kidsmath");
        bundle.putBoolean("isLite", true);
        Intent newIntent = new Intent( getApplicationContext(), RatePromoComboActivity.class);
        newIntent.putExtras( bundle );
        startActivityForResult(newIntent, 0);
		
		System.gc();
		finish();
	}
}
