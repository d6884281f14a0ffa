/*
 * Walks the Arcade and Ultra rows of the menu into their six game screens. For each screen it
 * checks the subtitle, that a tapped letter lands on the board, and that the back arrow leads to
 * GameMode.
 */
package akbr.wordsscramble.main;

import static akbr.wordsscramble.bluetooth.Peer.cell;
import static akbr.wordsscramble.bluetooth.Peer.place;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	@Test
	public void arcadeAndUltraScreensShowTheirModeTakeLettersAndGoBack() throws Exception {
		// The adapter is switched on first, so the screens do not start by asking to enable
		// Bluetooth.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		int[] buttons = { R.id.EASY, R.id.MEDIUM, R.id.DIFFICULT };
		String[] levels = { "Easy", "Medium", "Hard" };
		for (String type : new String[] { "Arcade", "Ultra" })
			for (int b = 0; b < 3; b++) {
				Levels menu = Robolectric.buildActivity(Levels.class, MenuTest.levels(type)).setup().get();
				menu.findViewById(buttons[b]).performClick();
				Intent open = shadowOf(menu).getNextStartedActivity();
				Activity screen = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName())
						.asSubclass(Activity.class), open).setup().get();
				// The subtitle names the level Hard even though its button is DIFFICULT, for
				// example "Ultra-Hard Mode".
				assertEquals(type + "-" + levels[b] + " Mode", ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle());
				// No peer is connected, so the letter stays on this board alone.
				place(screen, 1, 1, "M");
				assertEquals("M", cell(screen, 1, 1).getText().toString());
				// Back skips Levels and goes straight to GameMode.
				assertEquals(GameMode.class.getName(), MenuTest.back(screen).getComponent().getClassName());
			}
	}
}
