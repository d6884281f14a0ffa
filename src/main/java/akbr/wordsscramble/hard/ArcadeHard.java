package akbr.wordsscramble.hard;

import akbr.wordsscramble.settings.HardTTTTheme;

import android.os.Bundle;

/**
 * The Classic Hard game in Arcade mode: only the theme's mode and the subtitle differ.
 */
public class ArcadeHard extends ClassicHard
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// super.onCreate already set the Classic-Hard subtitle; this one replaces it.
		toolbar.setSubtitle("Arcade-Hard Mode");
	}

	@Override
	void setTheme()
	{
		HardTTTTheme.getInstance().setTheme(this, "Arcade");
	}
}
