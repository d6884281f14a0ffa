// Stand-in for the support library's ActionBarActivity, which no registry reached here serves:
// just the member that the screens call.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends Activity {
	/**
	 * Uses the framework action bar, where the library sets up a support one.
	 */
	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}
}
