package akbr.wordsscramble.hard;

import akbr.wordsscramble.settings.HardTTTTheme;

import android.os.Bundle;

/**
 * The Classic Hard game in Ultra mode: only the theme's mode and the subtitle differ.
 */
public class UltraHard extends ClassicHard
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		toolbar.setSubtitle("Ultra-Hard Mode");
	}

	@Override
	void setTheme()
	{
		HardTTTTheme.getInstance().setTheme(this, "Ultra");
	}
}
