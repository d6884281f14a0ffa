package akbr.wordsscramble.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * The rows of the settings list, one a theme; the level's selected theme is marked.
 */
public class SettingsListAdapter extends ArrayAdapter<String> {
	private HardTTTTheme theme;

	/**
	 * The level's theme singleton holds the selection, not this adapter.
	 */
	public SettingsListAdapter(Context context, String[] themes, HardTTTTheme theme) {
		super(context, android.R.layout.simple_list_item_1, themes);
		this.theme = theme;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Every row is recoloured, new or recycled, because a reused convertView keeps its last
		// background.
		row.setBackgroundColor(position == theme.getSelectedIndex() ? Color.rgb(255, 224, 130) : Color.TRANSPARENT);
		return row;
	}

	/**
	 * Makes the row at position the level's theme and marks it.
	 */
	public void setSelectedPosition(int position) {
		theme.setThemeIndexes(position);
		// The redraw clears the old mark and shows the new one.
		notifyDataSetChanged();
	}
}
