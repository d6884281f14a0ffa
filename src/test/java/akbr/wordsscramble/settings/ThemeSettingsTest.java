/*
 * Picks a theme for the Medium level in the settings list that a Medium screen opens, then checks
 * that the next Medium screen is painted with it. Views are compared by the top-left pixel of
 * their background bitmap against the same pixel of the drawable they should show.
 */
package akbr.wordsscramble.settings;

import static akbr.wordsscramble.bluetooth.Peer.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import akbr.wordsscramble.main.R;
import akbr.wordsscramble.medium.ClassicMedium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
	@After
	public void restoreTheFirstTheme() {
		MediumTTTTheme.getInstance().setThemeIndexes(0);
	}

	@Test
	public void skyRowThemesTheNextMediumScreenOnly() {
		ClassicMedium before = screen(ClassicMedium.class);
		before.findViewById(R.id.settings_selection).performClick();
		Intent open = shadowOf(before).getNextStartedActivity();
		assertEquals("Medium", open.getStringExtra("key"));

		TTTSettingsActivity settings = Robolectric.buildActivity(TTTSettingsActivity.class, open).setup().get();
		ListView themes = settings.findViewById(R.id.theme_list);
		// Row 2 is the sky theme, which the checks below expect.
		themes.performItemClick(themes.getChildAt(2), 2, 2);
		assertEquals(2, MediumTTTTheme.getInstance().getSelectedIndex());
		// Each level keeps its own selection, so picking Medium's leaves Easy's and Hard's at 0.
		assertEquals(0, EasyTTTTheme.getInstance().getSelectedIndex());
		assertEquals(0, HardTTTTheme.getInstance().getSelectedIndex());

		ClassicMedium after = screen(ClassicMedium.class);
		assertEquals(color(R.drawable.tool_sky), color(after, R.id.toolbar));
		assertEquals(color(R.drawable.sky_bg), color(after, R.id.mainLayout));
		// line_ver_20 and line_hor_4 appear only in Medium's separator lists, so these check the
		// ids it adds to Easy's.
		assertEquals(color(R.drawable.sky_line_ver), color(after, R.id.line_ver_20));
		assertEquals(color(R.drawable.sky_line_hor), color(after, R.id.line_hor_4));
	}

	static int color(int drawable) {
		// A plain Activity is set up only to load the drawable for comparison.
		Activity any = Robolectric.setupActivity(Activity.class);
		return ((BitmapDrawable) any.getDrawable(drawable)).getBitmap().getPixel(0, 0);
	}

	static int color(Activity screen, int view) {
		return ((BitmapDrawable) screen.findViewById(view).getBackground()).getBitmap().getPixel(0, 0);
	}
}
