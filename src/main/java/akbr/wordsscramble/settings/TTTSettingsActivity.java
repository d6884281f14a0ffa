package akbr.wordsscramble.settings;

import akbr.wordsscramble.main.R;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the five themes of the level passed in "key" ("Easy", "Medium" or "Hard"); a tapped row
 * becomes that level's theme.
 */
public class TTTSettingsActivity extends ActionBarActivity {
	Toolbar toolbar;
	ListView themeList;
	Bundle gotBasket;
	String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// This must come before setSupportActionBar, which needs the toolbar found here.
		init();
		// The intent must carry extras with "key". Without any extras, gotBasket is null and the
		// next line throws.
		gotBasket = getIntent().getExtras();
		key = gotBasket.getString("key");

		setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.action_bar_logo);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		// For example, "Medium-Themes".
		toolbar.setSubtitle(key + "-Themes");
		// Back returns to the game screen; the theme shows on the next one that opens.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each row's position is the index passed to the level theme.
		themeList.setAdapter(new SettingsListAdapter(this, getResources().getStringArray(R.array.themes), getLevelTheme()));
		themeList.setOnItemClickListener(new SettingsItemsClickListener());
	}

	private void init() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		themeList = (ListView) findViewById(R.id.theme_list);
	}

	/**
	 * The theme of the level in "key"; anything but Easy and Medium is Hard.
	 */
	private HardTTTTheme getLevelTheme() {
		// The match is case-sensitive, so "easy" falls through to Hard. A null key throws here.
		if (key.equals("Easy"))
			return EasyTTTTheme.getInstance();
		else if (key.equals("Medium"))
			return MediumTTTTheme.getInstance();
		return HardTTTTheme.getInstance();
	}
}
