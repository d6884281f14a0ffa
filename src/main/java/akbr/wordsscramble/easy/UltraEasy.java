package akbr.wordsscramble.easy;

import akbr.wordsscramble.settings.EasyTTTTheme;

import android.os.Bundle;

/**
 * The Classic Easy game in Ultra mode: only the theme's mode and the subtitle differ.
 */
public class UltraEasy extends ClassicEasy
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this subtitle replaces any the base screen set.
        toolbar.setSubtitle("Ultra-Easy Mode");
    }

    @Override
    void setTheme()
    {
        EasyTTTTheme.getInstance().setTheme(this, "Ultra");
    }
}
