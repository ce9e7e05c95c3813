package com.zalriria.android.fun4kids.kidsmathlite;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows as many objects to count as the number handed over under "mImgPosition", in five rows of
 * ten.
 */
public class CountActivity extends BaseActivity {

	private static final int[] objectIds = { R.id.object_1, R.id.object_2, R.id.object_3,
		R.id.object_4, R.id.object_5, R.id.object_6, R.id.object_7, R.id.object_8, R.id.object_9,
		R.id.object_10 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sub);

		int count = getIntent().getIntExtra("mImgPosition", 1);
		int[] rowIds = { R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5 };

		// Every row reuses the ids object_1…object_10, so lookups go through the row layout.
		int j = 0;
		for (int rowId : rowIds) {
			LinearLayout row = (LinearLayout) findViewById(rowId);
			for (int objectId : objectIds) {
				row.findViewById(objectId).setVisibility(j++ < count ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}
