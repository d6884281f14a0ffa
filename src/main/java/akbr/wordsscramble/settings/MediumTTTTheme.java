package akbr.wordsscramble.settings;

import akbr.wordsscramble.main.R;

/**
 * The Medium level's theme, with a selection of its own, painted onto the 5x5 board: four
 * horizontal separators, and four vertical ones in each of its five rows.
 */
public class MediumTTTTheme extends EasyTTTTheme {

	/**
	 * This is a separate instance, so Medium's selected index moves apart from Easy's and Hard's.
	 */
	private static MediumTTTTheme instance = new MediumTTTTheme();

	private MediumTTTTheme(){
		// There are twenty vertical ids: four per row times five rows. The Medium layout must hold
		// all of them, and line_hor_4.
		super(new int[] { R.id.line_hor_1, R.id.line_hor_2, R.id.line_hor_3, R.id.line_hor_4 },
				new int[] { R.id.line_ver_1, R.id.line_ver_2, R.id.line_ver_3, R.id.line_ver_4, R.id.line_ver_5, R.id.line_ver_6,
						R.id.line_ver_7, R.id.line_ver_8, R.id.line_ver_9, R.id.line_ver_10, R.id.line_ver_11, R.id.line_ver_12,
						R.id.line_ver_13, R.id.line_ver_14, R.id.line_ver_15, R.id.line_ver_16, R.id.line_ver_17, R.id.line_ver_18,
						R.id.line_ver_19, R.id.line_ver_20 });
	}

	public static MediumTTTTheme getInstance(){
		return instance;
	}
}
