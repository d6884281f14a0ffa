/*
 * Drives the game screens over Bluetooth against a Peer, the other phone, which connects through
 * the screen's own chat service and reads or feeds the socket that Robolectric's shadow gives it.
 * Each test starts a screen with Bluetooth on and connects. It then checks the status line, the
 * form a move takes on the wire, what a received move does to the board and how a lost link is
 * handled. It also follows the Host/Join dialog through discovery, picking a device and enabling
 * Bluetooth.
 */
package akbr.wordsscramble.bluetooth;

import static akbr.wordsscramble.bluetooth.Peer.cell;
import static akbr.wordsscramble.bluetooth.Peer.place;
import static akbr.wordsscramble.bluetooth.Peer.screen;
import static akbr.wordsscramble.bluetooth.Peer.text;
import static akbr.wordsscramble.bluetooth.Peer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import akbr.wordsscramble.easy.ClassicEasy;
import akbr.wordsscramble.hard.ClassicHard;
import akbr.wordsscramble.main.R;
import akbr.wordsscramble.medium.ClassicMedium;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
	@Test
	public void connectedPeerShowsOnTheStatusLineAndGetsTheMoves() throws Exception {
		ClassicEasy screen = screen(ClassicEasy.class);
		Peer peer = new Peer(screen);
		// The name shows because Peer.device() sets the shadow device's name to "Peer".
		assertEquals("Connected to Peer", text(screen, "DEVICE"));
		place(screen, 0, 1, "A");
		// A move goes out as the letter, a newline, then the id of the tapped cell's container
		// (ll_0_1), not its row and column.
		assertEquals("A\n" + R.id.ll_0_1, peer.received());
	}

	@Test
	public void peerMoveLandsAndMalformedMessagesChangeNothing() throws Exception {
		ClassicMedium screen = screen(ClassicMedium.class);
		Peer peer = new Peer(screen);
		// This message has no newline and so no cell id, and the board must stay as it was.
		peer.send("B");
		// Here the part after the newline is not a number, which must also leave the board
		// unchanged.
		peer.send("B\nxyz");
		peer.send(screen, 1, 2, "C");
		// All 25 cells of the 5x5 board are checked, so a stray letter from either malformed
		// message fails the test, and only 1, 2 may hold C.
		for (int r = 0; r < 5; r++)
			for (int c = 0; c < 5; c++)
				assertEquals(r == 1 && c == 2 ? "C" : "", cell(screen, r, c).getText().toString());
	}

	@Test
	public void lostConnectionIsToldAndTheScreenListensAgain() throws Exception {
		ClassicEasy screen = screen(ClassicEasy.class);
		Peer peer = new Peer(screen);
		// Closing the feeder ends the screen's input stream, as if the other phone had gone away.
		shadowOf(peer.socket).getInputStreamFeeder().close();
		ClassicEasyBluetoothChatService service = Peer.field(screen, "mChatService");
		// Waits until the service's state drops to 1 after the link ends, just as Peer's
		// constructor waits for 3.
		waitFor(() -> service.getState() == 1);
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertEquals("not connected", text(screen, "DEVICE"));
		// Peer reads mAcceptThread and its server socket afresh, so this second connection
		// succeeds only if the service is listening again.
		new Peer(screen);
		assertEquals("Connected to Peer", text(screen, "DEVICE"));
	}

	@Test
	public void scanListsTheDevicesThatDiscoveryFinds() {
		DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
		list.findViewById(R.id.button_scan).performClick();
		// The scan button starts discovery on the default adapter.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, Peer.device()));
		// The broadcast reaches the list's receiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Each found device is listed as its name, a newline and its address.
		assertEquals("Peer\n" + Peer.ADDRESS, ((ListView) list.findViewById(R.id.devices)).getAdapter().getItem(0));
	}

	@Test
	public void joinConnectsToThePickedDevice() throws Exception {
		// Bonding the peer first puts it in the first row of the device list that Join opens,
		// which is picked below at position 0.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(Peer.device()));
		ClassicEasy screen = screen(ClassicEasy.class);
		dialogOf(screen).findViewById(R.id.JOIN).performClick();
		// Join starts the list for a result, so the picked address comes back to the screen as an
		// activity result.
		Intent join = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), join.getComponent().getClassName());

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, join).setup().get();
		ListView devices = list.findViewById(R.id.devices);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(Peer.ADDRESS, picked.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

		// Hands the list's result to the screen, which then connects to that address on the
		// service's threads; waitFor runs the looper until the status line changes.
		shadowOf(screen).receiveResult(join, Activity.RESULT_OK, picked);
		waitFor(() -> text(screen, "DEVICE").equals("Connected to Peer"));
		assertEquals("Connected to Peer", text(screen, "DEVICE"));
	}

	@Test
	public void hostAsksForDiscoverabilityUnlessDiscoverableAndCloseOrBackRestoresTheBoard() {
		ClassicEasy screen = screen(ClassicEasy.class);
		Dialog dialog = dialogOf(screen);
		dialog.findViewById(R.id.HOST).performClick();
		// While the adapter is not discoverable, Host asks the system to make it discoverable for
		// 300 seconds.
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
		assertEquals(300, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		dialog.findViewById(R.id.HOST).performClick();
		// Once the adapter is discoverable, Host starts nothing, which shows as null here.
		assertNull(shadowOf(screen).getNextStartedActivity());

		dialog.findViewById(R.id.CLOSE).performClick();
		// dialogOf checked that the button was hidden while the dialog was up; Close brings it
		// back.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fab_image_button).getVisibility());

		// Back on the dialog must restore the button on all three levels, not just on Easy.
		for (Activity back : new Activity[] { screen, screen(ClassicMedium.class), screen(ClassicHard.class) }) {
			dialogOf(back).onBackPressed();
			// Idling lets anything that the dismissal posted run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, back.findViewById(R.id.fab_image_button).getVisibility());
		}
	}

	@Test
	public void withoutAnAdapterOrWithBluetoothRefusedTheScreenLeaves() {
		// With no adapter at all, creating the screen is enough for it to toast and finish.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ClassicEasy none = Robolectric.buildActivity(ClassicEasy.class).create().get();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());

		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		// The screen is built directly rather than through Peer.screen, so the adapter is not
		// enabled and the screen asks for it.
		ClassicEasy refused = Robolectric.buildActivity(ClassicEasy.class).setup().get();
		Intent enable = shadowOf(refused).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// Refusing the request makes the screen leave with the not-enabled message.
		shadowOf(refused).receiveResult(enable, Activity.RESULT_CANCELED, null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
	}

	/** Taps the floating button and returns the Host/Join dialog that it opens. */
	static Dialog dialogOf(Activity screen) {
		// The Close and Back checks rely on the button being hidden here and shown again
		// afterwards.
		screen.findViewById(R.id.fab_image_button).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.fab_image_button).getVisibility());
		return ShadowDialog.getLatestDialog();
	}
}
