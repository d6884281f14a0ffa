package akbr.wordsscramble.medium;

import akbr.wordsscramble.settings.MediumTTTTheme;

import android.os.Bundle;

/**
 * The Classic Medium game in Ultra mode: only the theme's mode and the subtitle differ.
 */
public class UltraMedium extends ClassicMedium
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Medium shares MediumTTTTheme with Classic and Arcade, so a theme chosen for Medium shows
		// in every mode.
		super.onCreate(savedInstanceState);
		toolbar.setSubtitle("Ultra-Medium Mode");
	}

	/**
	 * Only the mode name differs here. The selection stays the singleton's.
	 */
	@Override
	void setTheme()
	{
		MediumTTTTheme.getInstance().setTheme(this, "Ultra");
	}
}
