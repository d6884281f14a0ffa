/*
 * Logs each list item click and passes its position to the list's adapter, which must be a
 * SettingsListAdapter or the cast throws.
 */
package akbr.wordsscramble.settings;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class SettingsItemsClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
		Log.d("ONCLICK", "LIST CLICKED");
		((SettingsListAdapter)adView.getAdapter()).setSelectedPosition(position);
	}

}
