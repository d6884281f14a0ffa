package akbr.wordsscramble.bluetooth;

import akbr.wordsscramble.easy.ClassicEasy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Runs the Bluetooth connection between the two phones: one thread listens for the other phone,
 * one connects to a picked device, and one carries the moves once connected. Everything it sees
 * goes to the game screen's handler, with the message types of the screens (ClassicEasy's, which
 * every screen shares). The state is 0 idle, 1 listening, 2 connecting, 3 connected.
 */
public class ClassicEasyBluetoothChatService {
	private static final String TAG = "BluetoothChatService";

	// Both phones name and find the game's service by this record.
	private static final String NAME = "WordsScramble";
	private static final UUID MY_UUID = UUID.fromString("7a1c39f2-5d4e-4b8a-9c61-2f0e8d3b6a15");

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;

	public ClassicEasyBluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
		mState = 0;
	}

	/**
	 * The screen gets the new state as arg1 of MESSAGE_STATE_CHANGE; arg2 is always -1.
	 */
	private synchronized void setState(int state) {
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(ClassicEasy.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Drops any connection and listens for the other phone.
	 */
	public synchronized void start() {
		cancelConnecting();
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		setState(1);
	}

	/**
	 * Connects to the picked device over a secure or an insecure socket.
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelConnecting();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(2);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// This also closes an outgoing attempt when the other phone's connection is accepted
		// first. ConnectThread clears its own field before calling, so its socket stays open.
		cancelConnecting();
		// Only one connection at a time, so stop listening.
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The name goes first, so that the state change can show it.
		Message msg = mHandler.obtainMessage(ClassicEasy.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(ClassicEasy.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(3);
	}

	public synchronized void stop() {
		cancelConnecting();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		setState(0);
	}

	/**
	 * Sends the bytes to the other phone, if connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		// Only the lookup is locked; the write runs outside the lock, so a blocked write does not
		// hold up state changes.
		synchronized (this) {
			if (mState != 3)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Every caller holds the service lock.
	 */
	private void cancelConnecting() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Tells the screen why the connection ended and listens again, unless the thread that saw it
	 * end was cancelled.
	 */
	private synchronized void connectionEnded(Thread thread, String text) {
		if (thread != mConnectThread && thread != mConnectedThread)
			return;
		Message msg = mHandler.obtainMessage(ClassicEasy.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(ClassicEasy.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// start() also closes the ended thread's socket, and opens a new accept thread if
		// connected() had dropped the old one.
		start();
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		AcceptThread() {
			try {
				mmServerSocket = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME, MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen() failed", e);
			}
		}

		public void run() {
			// If the server socket could not be opened, the thread ends at once and nothing
			// listens.
			while (mmServerSocket != null) {
				BluetoothSocket socket;
				try {
					socket = mmServerSocket.accept();
				} catch (IOException e) {
					// cancel() closed the server socket
					break;
				}
				synchronized (ClassicEasyBluetoothChatService.this) {
					// While connecting, an incoming connection wins and connected() cancels the
					// outgoing attempt; when idle or already connected, the socket is closed.
					if (mState == 1 || mState == 2) {
						connected(socket, socket.getRemoteDevice());
						return;
					}
				}
				close(socket);
			}
		}

		void cancel() {
			close(mmServerSocket);
			// A blocked accept() may not notice the close.
			interrupt();
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final boolean mmSecure;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			mmSecure = secure;
		}

		public void run() {
			// Discovery slows a connect down, so it is stopped first.
			mAdapter.cancelDiscovery();
			try {
				mmSocket = mmSecure ? mmDevice.createRfcommSocketToServiceRecord(MY_UUID)
						: mmDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
				// Blocks until connected or failed; cancel() closing the socket makes it throw.
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect() failed", e);
				// mmSocket is still null if creating it failed; close() skips null.
				close(mmSocket);
				connectionEnded(this, "Unable to connect device");
				return;
			}
			synchronized (ClassicEasyBluetoothChatService.this) {
				// Done: its socket is the one now in use.
				mConnectThread = null;
				connected(mmSocket, mmDevice);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "streams not available", e);
			}
		}

		public void run() {
			byte[] buffer = new byte[1024];
			try {
				// A read of -1 means the stream ended. Each chunk is copied because the next read
				// reuses the buffer.
				for (int bytes = mmInStream.read(buffer); bytes != -1; bytes = mmInStream.read(buffer))
					mHandler.obtainMessage(ClassicEasy.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
			} catch (IOException e) {
				Log.d(TAG, "read ended", e);
			}
			connectionEnded(this, "Device connection was lost");
		}

		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
				// The sent bytes go back to this phone's screen, which places its own move from
				// them.
				mHandler.obtainMessage(ClassicEasy.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write() failed", e);
			}
		}

		void cancel() {
			close(mmSocket);
			// A read blocked on the socket may not notice the close.
			interrupt();
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			Log.e(TAG, "close() failed", e);
		}
	}
}
