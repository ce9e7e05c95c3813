package com.telrelor.promolib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's promotion library screen (cross-promotion and rate-this-app, an ad
 * service that is not rebuilt here). It reads the extras that the app hands over and shows a plain
 * rate prompt for that package, naming the full version for a lite one; a tap closes it. It makes
 * no app-store call.
 */
public class RatePromoComboActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		String text = getString(R.string.rate_text, extras.getString("packageName"));
		if (extras.getBoolean("isLite")) {
			text += "\n" + getString(R.string.unavailable_in_lite, extras.getString("fullVersionPackageName"));
		}
		TextView prompt = new TextView(this);
		prompt.setText(text);
		prompt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(prompt);
	}
}
