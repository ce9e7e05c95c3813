/*
 * Shows a splash screen with a spinning progress indicator for two seconds, then opens the memory
 * game and closes itself so that Back does not return here.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class MemoryGameSplashActivity extends BaseActivity {
	private static final int SPLASH_TIME = 2000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede setContentView, since Android only accepts window features before content
		// is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.memorygame_splash);
		setProgressBarIndeterminateVisibility(true);
		
		
		new Handler().postDelayed(new Runnable() {
		
		@Override
		public void run() {
			// Back during the delay finishes the splash; then the game is not opened.
			if (isFinishing()) {
				return;
			}
			MemoryGameSplashActivity.this.setProgressBarIndeterminateVisibility(false);
			
			Intent memoryGameIntent = new Intent(MemoryGameSplashActivity.this, MemoryGameActivity.class);
			startActivity(memoryGameIntent);
			
			finish();
		}
	}, SPLASH_TIME);
	}
}
