/*
 * Opens TTTSettingsActivity with "key" set to "Medium", started from the activity that owns the
 * clicked view.
 */
package akbr.wordsscramble.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MediumSettingsListener implements View.OnClickListener {
 Bundle basket;
@Override
	public void onClick(View v) {
		basket=new Bundle();
		basket.putString("key", "Medium");
		// Needs the view's context to be an Activity, or the cast throws.
		Activity act = (Activity) v.getContext();
        Intent intent = new Intent(v.getContext(), TTTSettingsActivity.class);
        intent.putExtras(basket);
        act.startActivity(intent);

		
	}

	
}
