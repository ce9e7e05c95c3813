/*
 * Shows a promotion screen. The other-apps button plays the correct-answer sound and opens the URI
 * in the other_apps_uri string with ACTION_VIEW, and the not-now button just finishes the screen.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class PromotionActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		// Routes the hardware volume keys to media volume while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ImageButton button = (ImageButton) findViewById(R.id.buy_full_version_button);		
		ImageButton ourOtherAppsButton = (ImageButton) findViewById(R.id.our_other_apps_button);
		ImageButton notNowButton = (ImageButton) findViewById(R.id.not_now_button);
		
		ourOtherAppsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(R.raw.correct);
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getText(R.string.other_apps_uri).toString())));
			}

		});
		
		notNowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	
	}
	
	

}
