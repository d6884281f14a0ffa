package akbr.wordsscramble.bluetooth;

import android.content.Context;
import android.os.Handler;

/**
 * The chat service under the name that the Medium and Hard screens use.
 */
public class ClassicMediumBluetoothChatService extends ClassicEasyBluetoothChatService {
	/**
	 * Adds nothing to the Easy service; both names behave the same.
	 */
	public ClassicMediumBluetoothChatService(Context context, Handler handler) {
		super(context, handler);
	}
}
