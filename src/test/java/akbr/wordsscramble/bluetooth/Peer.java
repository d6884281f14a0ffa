package akbr.wordsscramble.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The other phone of a test, on Robolectric's Bluetooth shadows, and the taps of this phone's
 * player.
 */
public class Peer {
	/**
	 * The address must be well formed, since getRemoteDevice rejects any other. The same value is
	 * checked in the device lists.
	 */
	public static final String ADDRESS = "00:11:22:33:44:55";
	public final BluetoothSocket socket;

	/** Connects, as the device "Peer", to the chat service that the screen listens with. */
	public Peer(Activity screen) throws Exception {
		ClassicEasyBluetoothChatService service = field(screen, "mChatService");
		// The field names must match the service's and its accept thread's fields.
		BluetoothServerSocket server = field(field(service, "mAcceptThread"), "mmServerSocket");
		socket = shadowOf(server).deviceConnected(device());
		// The accept happens on the service's thread, so this waits for state 3.
		waitFor(() -> service.getState() == 3);
	}

	public static BluetoothDevice device() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Peer");
		return device;
	}

	/** Sends a message and waits until the screen has read and handled it. */
	public void send(String message) throws Exception {
		// These bytes are what the screen's service reads as incoming.
		shadowOf(socket).getInputStreamFeeder().write(message.getBytes());
		InputStream in = socket.getInputStream();
		waitFor(() -> {
			try {
				// An empty stream means the read thread has taken the bytes, not that it has
				// handled them.
				return in.available() == 0;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Gives the read thread time to post to the handler, which the idle call below then runs.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places a letter in cell r, c of the screen as the other phone's move. */
	public void send(Activity screen, int r, int c, String letter) throws Exception {
		// For example, "C\n" followed by the id of ll_1_2.
		send(letter + "\n" + id(screen, "ll_" + r + "_" + c));
	}

	public String received() throws Exception {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		// Reads only what is buffered now, which is everything the screen has sent so far.
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		return new String(bytes);
	}

	/** A game screen started with Bluetooth on. */
	public static <T extends Activity> T screen(Class<T> type) {
		// With Bluetooth on, the screen starts no enable request.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Taps cell r, c and returns the letter popup that opens. */
	public static PopupWindow popup(Activity screen, int r, int c) {
		screen.findViewById(id(screen, "ll_" + r + "_" + c)).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps cell r, c and the letter in the popup that opens. */
	public static void place(Activity screen, int r, int c, String letter) {
		// The popup grid is five letters wide, so 'M' is 12 and maps to letter_2_2. Only capital
		// letters map.
		int i = letter.charAt(0) - 'A';
		popup(screen, r, c).getContentView().findViewById(id(screen, "letter_" + i / 5 + "_" + i % 5)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the letters of word into the cells from r, c on, dr, dc apart, as if played. */
	public static void fill(Activity screen, String word, int r, int c, int dr, int dc) {
		for (int i = 0; i < word.length(); i++)
			cell(screen, r + i * dr, c + i * dc).setText(word.substring(i, i + 1));
	}

	public static TextView cell(Activity screen, int r, int c) {
		return screen.findViewById(id(screen, "textView_" + r + "_" + c));
	}

	public static String text(Activity screen, String name) {
		return ((TextView) screen.findViewById(id(screen, name))).getText().toString();
	}

	public static int id(Activity screen, String name) {
		// An unknown name gives 0, so findViewById returns null and callers throw.
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/** Runs the main looper until the condition holds, while the service's threads work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This polls for at most 300 rounds of about 10 ms, then returns quietly. Callers assert
		// afterwards.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		// The search walks up the superclasses. A name that no class declares runs past Object,
		// and then throws on null.
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return (T) f.get(owner);
				}
	}
}
