package akbr.wordsscramble.easy;

import akbr.wordsscramble.settings.EasyTTTTheme;

import android.os.Bundle;

/**
 * The Classic Easy game in Arcade mode: only the theme's mode and the subtitle differ.
 */
public class ArcadeEasy extends ClassicEasy
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this subtitle replaces any the base screen set.
        toolbar.setSubtitle("Arcade-Easy Mode");
    }

    @Override
    void setTheme()
    {
        EasyTTTTheme.getInstance().setTheme(this, "Arcade");
    }
}
