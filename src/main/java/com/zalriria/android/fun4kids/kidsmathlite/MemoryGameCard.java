/*
 * Records an opened card's button and its grid column and row for matching.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.widget.TextView;

public class MemoryGameCard
{
	public int x;
	public int y;
	public TextView button;
	
	public MemoryGameCard(TextView button, int x, int y)
	{
		this.x = x;
		this.y = y;
		this.button = button;
	}
}
