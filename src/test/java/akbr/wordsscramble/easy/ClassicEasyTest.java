/*
 * Plays the 4x4 Easy board against a Peer. fill writes letters straight into the cells, so only
 * the last letter of each word, placed or sent, is a move and gets scored. The tests show that the
 * credited player follows from how many moves there have been, odd for Player 1 and even for
 * Player 2, whichever phone made the move. They also show that this count carries on past New
 * Game.
 */
package akbr.wordsscramble.easy;

import static akbr.wordsscramble.bluetooth.Peer.cell;
import static akbr.wordsscramble.bluetooth.Peer.fill;
import static akbr.wordsscramble.bluetooth.Peer.place;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassicEasyTest {
	@Test
	public void wordAlongARowScoresForThePlayerWhoCompletedIt() throws Exception {
		ClassicEasy screen = screen(ClassicEasy.class);
		Peer peer = new Peer(screen);
		fill(screen, "WOR", 1, 0, 0, 1);
		peer.send(screen, 1, 3, "D"); // move 1, the peer's: Player 1
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 0", text(screen, "PLAYER2"));

		screen.findViewById(R.id.NEW_GAME).performClick();
		// GAM runs leftwards from 2, 3, so E at 2, 0 completes GAME read from right to left.
		fill(screen, "GAM", 2, 3, 0, -1);
		place(screen, 2, 0, "E"); // move 2, this phone's: Player 2
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));

		// Q alone makes no word either way; both scores stay at 1.
		peer.send(screen, 0, 0, "Q"); // move 3: the won board scores no more
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 1", text(screen, "PLAYER2"));
	}

	@Test
	public void fullBoardWithoutAWordIsADraw() throws Exception {
		ClassicEasy screen = screen(ClassicEasy.class);
		Peer peer = new Peer(screen);
		for (int r = 0; r < 4; r++)
			fill(screen, r < 3 ? "QQQQ" : "QQQ", r, 0, 0, 1);
		peer.send(screen, 3, 3, "Q");
		assertEquals("D  R  A  W", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newGameClearsTheBoardAndResetScoreZeroesTheScores() throws Exception {
		ClassicEasy screen = screen(ClassicEasy.class);
		Peer peer = new Peer(screen);
		fill(screen, "WORD", 0, 0, 1, 1);
		// Setting the field, not just the text, checks that reset zeroes the count that a win adds
		// to: had it kept 3, the word below would show "Player 1 : 4".
		screen.score1 = 3;
		screen.p1score.setText("Player 1 : 3");
		screen.p2score.setText("Player 2 : 2");
		screen.findViewById(R.id.NEW_GAME).performClick();
		// WORD was filled down the main diagonal, so its four cells are the ones checked.
		for (int i = 0; i < 4; i++)
			assertEquals("", cell(screen, i, i).getText().toString());
		screen.findViewById(R.id.reset_score_button).performClick();
		assertEquals("Player 1 : 0", text(screen, "PLAYER1"));
		assertEquals("Player 2 : 0", text(screen, "PLAYER2"));

		fill(screen, "WOR", 1, 0, 0, 1);
		peer.send(screen, 1, 3, "D"); // move 1: Player 1
		assertEquals("Player 1 : 1", text(screen, "PLAYER1"));
	}

	@Test
	public void letterWithoutAConnectionStaysAndWarns() {
		ClassicEasy screen = screen(ClassicEasy.class);
		PopupWindow first = Peer.popup(screen, 0, 0);
		// Without a peer the letter is still written on this phone, and only the toast warns that
		// it was not sent.
		place(screen, 0, 2, "K"); // a second cell closes the first cell's popup
		assertFalse(first.isShowing());
		assertEquals("", cell(screen, 0, 0).getText().toString());
		assertEquals("K", cell(screen, 0, 2).getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
	}
}
