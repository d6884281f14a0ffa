package akbr.wordsscramble.settings;

import akbr.wordsscramble.main.R;

import android.app.Activity;

/**
 * The Easy level's theme: the same five image groups as HardTTTTheme with a selection of its own,
 * painted onto the 4x4 board, whose separators are the ids passed to the constructor.
 */
public class EasyTTTTheme extends HardTTTTheme {

	/**
	 * This is the 4x4 board: three horizontal separators, and twelve vertical ones, three in each
	 * of four rows.
	 */
	private static EasyTTTTheme instance = new EasyTTTTheme(
			new int[] { R.id.line_hor_1, R.id.line_hor_2, R.id.line_hor_3 },
			new int[] { R.id.line_ver_1, R.id.line_ver_2, R.id.line_ver_3, R.id.line_ver_4, R.id.line_ver_5, R.id.line_ver_6,
					R.id.line_ver_7, R.id.line_ver_8, R.id.line_ver_9, R.id.line_ver_10, R.id.line_ver_11, R.id.line_ver_12 });

	private int[] horizontalLines, verticalLines;

	/**
	 * The constructor is package-private so MediumTTTTheme can pass its own, longer lists.
	 */
	EasyTTTTheme(int[] horizontalLines, int[] verticalLines){
		this.horizontalLines = horizontalLines;
		this.verticalLines = verticalLines;
	}

	public static EasyTTTTheme getInstance(){
		return instance;
	}

	/**
	 * Every id in both lists must be in the activity's layout. findViewById gives null for any
	 * other id, and this then throws.
	 */
	@Override
	protected void setSeparators(Activity act, ImageGroup selectedImageGroup){
		for(int id : horizontalLines)
			act.findViewById(id).setBackgroundResource(selectedImageGroup.getSeperatorImageHorizontal());
		for(int id : verticalLines)
			act.findViewById(id).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
	}
}
