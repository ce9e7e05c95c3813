package com.zalriria.android.fun4kids.kidsmathlite;

/**
 * Sound tables shared by the screens.
 */
public class App {

	/**
	 * Spoken numbers, indexed by the number itself: index 0 is zero and index 50 is fifty.
	 */
	public static final int[] mNumbers = { R.raw.zero, R.raw.one, R.raw.two, R.raw.three,
		R.raw.four, R.raw.five, R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine, R.raw.ten,
		R.raw.eleven, R.raw.twelve, R.raw.thirteen, R.raw.fourteen, R.raw.fifteen,
		R.raw.sixteen, R.raw.seventeen, R.raw.eighteen, R.raw.nineteen, R.raw.twenty,
		R.raw.twenty_one, R.raw.twenty_two, R.raw.twenty_three, R.raw.twenty_four,
		R.raw.twenty_five, R.raw.twenty_six, R.raw.twenty_seven, R.raw.twenty_eight,
		R.raw.twenty_nine, R.raw.thirty, R.raw.thirty_one, R.raw.thirty_two, R.raw.thirty_three,
		R.raw.thirty_four, R.raw.thirty_five, R.raw.thirty_six, R.raw.thirty_seven,
		R.raw.thirty_eight, R.raw.thirty_nine, R.raw.forty, R.raw.forty_one, R.raw.forty_two,
		R.raw.forty_three, R.raw.forty_four, R.raw.forty_five, R.raw.forty_six,
		R.raw.forty_seven, R.raw.forty_eight, R.raw.forty_nine, R.raw.fifty };

	/**
	 * Praise words, one of which follows a right answer.
	 */
	public static final int[] mSuccessWords = { R.raw.excellent, R.raw.great, R.raw.good_job,
		R.raw.thats_right };

	/**
	 * Try-again words, one of which follows a wrong answer.
	 */
	public static final int[] mFailureWords = { R.raw.try_again, R.raw.not_quite,
		R.raw.keep_on_trying };
}
