/*
 * Shows a screen titled with the about string whose only view is a plain text view holding the
 * about text.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the about text, titled "About".
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about);

		TextView text = new TextView(this);
		text.setText(R.string.about_text);
		setContentView(text);
	}
}
