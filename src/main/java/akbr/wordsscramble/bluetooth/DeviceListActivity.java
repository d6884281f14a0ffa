package akbr.wordsscramble.bluetooth;

import akbr.wordsscramble.main.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired devices and, after a scan, those that discovery finds. The tapped device's
 * address goes back to the game screen under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	/**
	 * Result extra key; the game screen reads the address back by this field.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mDevicesArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		// Backing out without a pick gives the screen nothing to connect to.
		setResult(Activity.RESULT_CANCELED);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtAdapter.isDiscovering())
					mBtAdapter.cancelDiscovery();
				// Each found device arrives through mReceiver as an ACTION_FOUND broadcast. The
				// button hides, so one scan per visit.
				mBtAdapter.startDiscovery();
				v.setVisibility(View.GONE);
			}
		});

		mDevicesArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView deviceListView = (ListView) findViewById(R.id.devices);
		deviceListView.setAdapter(mDevicesArrayAdapter);
		deviceListView.setOnItemClickListener(mDeviceClickListener);

		// Registered here and unregistered in onDestroy, before any scan can start.
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices())
			add(device);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery runs on the adapter, not the activity, so it is stopped here.
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Each row reads the name, then the 17-character address on a line of its own.
	 */
	private void add(BluetoothDevice device) {
		mDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Discovery slows the connection down, so it ends here.
			mBtAdapter.cancelDiscovery();

			String info = ((TextView) v).getText().toString();
			Intent intent = new Intent();
			// The address is always the row's last 17 characters: six two-digit hex pairs and five
			// colons, 6*2 + 5 = 17.
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	// Adds each device that discovery finds and that is not paired, so not listed already.
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device.getBondState() != BluetoothDevice.BOND_BONDED)
				add(device);
		}
	};
}
