/*
 * Scores words on the 6x6 Hard board: GARDEN down column 3, then PLANET along the anti-diagonal
 * from 0, 5 to 5, 0, finished at its far end. Moves alternate between Player 1 and Player 2 by
 * count, whichever phone plays them. Neither New Game nor reset score restarts that count.
 */
package akbr.wordsscramble.hard;

import static akbr.wordsscramble.bluetooth.Peer.fill;
import static akbr.wordsscramble.bluetooth.Peer.place;
import static akbr.wordsscramble.bluetooth.Peer.popup;
import static akbr.wordsscramble.bluetooth.Peer.screen;
import static akbr.wordsscramble.bluetooth.Peer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import akbr.wordsscramble.bluetooth.Peer;
import akbr.wordsscramble.main.R;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassicHardTest {
	@Test
	public void wordsDownAColumnAndBackwardsAlongADiagonalScore() throws Exception {
		ClassicHard screen = screen(ClassicHard.class);
		Peer peer = new Peer(screen);
		fill(screen, "GARDE", 0, 3, 1, 0);
		peer.send(screen, 5, 3, "N"); // move 1, the peer's: Player 1
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 0", text(screen, "PLAYER2"));

		screen.findViewById(R.id.NEW_GAME).performClick();
		// Steps of +1 row and -1 column put P, L, A, N and E at 0, 5 down to 4, 1, which leaves 5,
		// 0 for T.
		fill(screen, "PLANE", 0, 5, 1, -1);
		PopupWindow first = popup(screen, 0, 0);
		place(screen, 5, 0, "T"); // move 2, this phone's: Player 2; the first popup closes
		assertFalse(first.isShowing());
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));

		peer.send(screen, 0, 0, "Q"); // move 3: the won board scores no more
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));

		screen.findViewById(R.id.reset_score_button).performClick();
		screen.findViewById(R.id.NEW_GAME).performClick();
		fill(screen, "GARDE", 0, 3, 1, 0);
		// The fourth move is even, so Player 2 scores even though the count's first move came from
		// the peer.
		place(screen, 5, 3, "N"); // move 4: Player 2
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));
	}
}
