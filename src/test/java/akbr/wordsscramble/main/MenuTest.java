/*
 * Checks the menu path: the launcher activity is GameMode, its three mode buttons open Levels with
 * the mode in the TYPE extra, and each of Levels's three buttons opens one of the nine game
 * screens. back and levels are shared with ModesTest, which plays on the screens that these paths
 * open.
 */
package akbr.wordsscramble.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import akbr.wordsscramble.easy.ArcadeEasy;
import akbr.wordsscramble.easy.ClassicEasy;
import akbr.wordsscramble.easy.UltraEasy;
import akbr.wordsscramble.hard.ArcadeHard;
import akbr.wordsscramble.hard.ClassicHard;
import akbr.wordsscramble.hard.UltraHard;
import akbr.wordsscramble.medium.ArcadeMedium;
import akbr.wordsscramble.medium.ClassicMedium;
import akbr.wordsscramble.medium.UltraMedium;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** Taps the toolbar's back arrow and returns the activity that it starts. */
	public static Intent back(Activity activity) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// The navigation arrow has no id to find, so it is found by type; any other ImageButton in
		// the toolbar would be clicked as well.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		// Returns null if no click started an activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent levels(String type) {
		// Levels reads the mode from TYPE, in the same form that GameMode's buttons send it.
		return new Intent(RuntimeEnvironment.getApplication(), Levels.class).putExtra("TYPE", type);
	}

	@Test
	public void startsAtGameMode() throws Exception {
		// The launch intent names the activity that the manifest marks as the launcher, so this
		// checks the manifest rather than a class the test picks.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("akbr.wordsscramble.main");
		Activity app = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		CharSequence subtitle = ((Toolbar) app.findViewById(R.id.toolbar)).getSubtitle();
		// Printed before the asserts, so the output shows what started even when they fail.
		System.out.println("Started " + app.getClass().getName() + ": " + subtitle);
		assertEquals(GameMode.class, app.getClass());
		assertEquals("Game Mode", subtitle);
	}

	@Test
	public void modeButtonsOpenLevels() {
		GameMode mode = Robolectric.setupActivity(GameMode.class);
		int[] buttons = { R.id.ARCADE, R.id.CLASSIC, R.id.ULTRA };
		String[] types = { "Arcade", "Classic", "Ultra" };
		for (int i = 0; i < 3; i++) {
			mode.findViewById(buttons[i]).performClick();
			// Each click's intent is taken off the shadow as it is checked, so the next pass of
			// the loop sees only its own.
			Intent next = shadowOf(mode).getNextStartedActivity();
			assertEquals(Levels.class.getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getStringExtra("TYPE"));
			Levels levels = Robolectric.buildActivity(Levels.class, next).setup().get();
			// Building Levels from the intent that was sent checks that it reads TYPE into its
			// subtitle, for example "Arcade-Levels".
			assertEquals(types[i] + "-Levels", ((Toolbar) levels.findViewById(R.id.toolbar)).getSubtitle());
		}
	}

	@Test
	public void levelButtonsOpenTheNineGameScreens() {
		String[] types = { "Arcade", "Classic", "Ultra" };
		int[] buttons = { R.id.EASY, R.id.MEDIUM, R.id.DIFFICULT };
		// Rows follow the modes in types and columns follow the buttons Easy, Medium and
		// Difficult; DIFFICULT opens the Hard screens.
		Class<?>[][] screens = { { ArcadeEasy.class, ArcadeMedium.class, ArcadeHard.class },
				{ ClassicEasy.class, ClassicMedium.class, ClassicHard.class },
				{ UltraEasy.class, UltraMedium.class, UltraHard.class } };
		for (int t = 0; t < 3; t++) {
			// Each mode gets a fresh Levels, and its three buttons are clicked in turn on that
			// same activity.
			Levels levels = Robolectric.buildActivity(Levels.class, levels(types[t])).setup().get();
			for (int b = 0; b < 3; b++) {
				levels.findViewById(buttons[b]).performClick();
				assertEquals(screens[t][b].getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void levelsBackArrowOpensGameMode() {
		Levels levels = Robolectric.buildActivity(Levels.class, levels("Classic")).setup().get();
		// The back arrow starts GameMode rather than only finishing the activity.
		assertEquals(GameMode.class.getName(), back(levels).getComponent().getClassName());
	}
}
