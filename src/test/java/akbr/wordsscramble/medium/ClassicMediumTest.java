/*
 * Scores three words on the 5x5 Medium board, each started with fill and finished by one move:
 * HOUSE down column 2, LEMON along the main diagonal and PLANT from right to left along row 4. The
 * credited player follows the move's place in the count, odd for Player 1. So the first move, made
 * on this phone, scores for Player 1, and the peer's second move scores for Player 2.
 */
package akbr.wordsscramble.medium;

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
public class ClassicMediumTest {
	@Test
	public void wordsDownAColumnAlongTheDiagonalAndBackwardsAlongARowScore() throws Exception {
		ClassicMedium screen = screen(ClassicMedium.class);
		Peer peer = new Peer(screen);
		fill(screen, "HOUS", 0, 2, 1, 0);
		PopupWindow first = popup(screen, 0, 0);
		// A popup is opened on another cell first, which checks that placing a letter elsewhere
		// closes it.
		place(screen, 4, 2, "E"); // move 1: Player 1; the first cell's popup closes
		assertFalse(first.isShowing());
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));

		screen.findViewById(R.id.NEW_GAME).performClick();
		fill(screen, "LEMO", 0, 0, 1, 1);
		peer.send(screen, 4, 4, "N"); // move 2: Player 2
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));

		screen.findViewById(R.id.NEW_GAME).performClick();
		// PLAN is written leftwards from 4, 4 to 4, 1, so T at 4, 0 completes PLANT read from
		// right to left.
		fill(screen, "PLAN", 4, 4, 0, -1);
		peer.send(screen, 4, 0, "T"); // move 3: Player 1
		assertEquals("Player 1 : 2", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));

		peer.send(screen, 0, 0, "Q"); // move 4: the won board scores no more
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));

		screen.findViewById(R.id.reset_score_button).performClick();
		screen.findViewById(R.id.NEW_GAME).performClick();
		fill(screen, "HOUS", 0, 2, 1, 0);
		// Move 5 is odd, so Player 1 scores even though reset score came before it.
		peer.send(screen, 4, 2, "E"); // move 5: Player 1
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
	}
}
