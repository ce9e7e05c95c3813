package com.telrelor.promolib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's promotion library screen (cross-promotion and rate-this-app, an ad
 * service that is not rebuilt here). It reads the extras that the app hands over and shows a plain
 * rate prompt for that package; a tap closes it. It makes no app-store call.
 */
public class RatePromoComboActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		TextView prompt = new TextView(this);
		prompt.setText(getString(R.string.rate_text, extras.getString("packageName")));
		prompt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(prompt);
	}
}
