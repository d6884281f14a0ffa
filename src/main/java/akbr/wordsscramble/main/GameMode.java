/*
 * Shows the Arcade, Classic and Ultra buttons and opens Levels with the chosen mode as the "TYPE"
 * string extra. onCreate inflates the layout, looks up the views in instantiate, then wires the
 * toolbar and registers the activity itself as the listener for all three buttons. onClick tells
 * the three buttons apart by view id.
 */
package akbr.wordsscramble.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameMode extends ActionBarActivity implements View.OnClickListener {
	Toolbar toolbar;
LinearLayout ll;
	Button barcade,bclassic,bultra;
	Bundle basket,gotBasket;
	Intent igo;
	
	RelativeLayout rlayout;
	TextView txtjoin,txthost;
	Dialog dialog;
	ImageView join,host,close;
	String type;
	Animation janimation,hanimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_mode);
		// Must come before the toolbar and button setup below, which use the fields this fills;
		// running it later leaves them null and the calls throw.
		instantiate();
		
		setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.action_bar_logo );toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setSubtitle("Game Mode");
        // The back arrow leaves this screen as the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		barcade.setOnClickListener(this);
		bclassic.setOnClickListener(this);
		bultra.setOnClickListener(this);
		
	}

	private void instantiate() {
		basket=new Bundle();
toolbar=(Toolbar)findViewById(R.id.toolbar);
barcade=(Button)findViewById(R.id.ARCADE);
bclassic=(Button)findViewById(R.id.CLASSIC);
bultra=(Button)findViewById(R.id.ULTRA);
ll=(LinearLayout)findViewById(R.id.MAIN_LAYOUT);
	}

	

	@Override
	public void onClick(View v) {
switch (v.getId()) {
case R.id.ARCADE:
igo=new Intent(this,Levels.class);
// The same basket is reused on every click, so putString overwrites "TYPE" and only the latest
// choice is sent; the value must match the strings Levels compares against exactly.
basket.putString("TYPE", "Arcade");
igo.putExtras(basket);
	startActivity(igo);break;
case R.id.CLASSIC:igo=new Intent(this,Levels.class);
	basket.putString("TYPE", "Classic");
igo.putExtras(basket);
startActivity(igo);break;
case R.id.ULTRA:igo=new Intent(this,Levels.class);
basket.putString("TYPE", "Ultra");
igo.putExtras(basket);
startActivity(igo);break;
}
	}

	
}
