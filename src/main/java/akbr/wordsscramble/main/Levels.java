/*
 * Reads the mode string that GameMode sent under "TYPE", shows it in the toolbar subtitle, and
 * maps each of the three difficulty buttons to one of nine game activities. onClick first picks
 * the difficulty by button id, then the mode by comparing the received string with type1 and
 * type2. Every other value, not just "Ultra", falls to the Ultra class. The toolbar arrow opens
 * GameMode with a new intent instead of calling finish() as GameMode's own arrow does.
 */
package akbr.wordsscramble.main;

import akbr.wordsscramble.easy.ArcadeEasy;
import akbr.wordsscramble.easy.ClassicEasy;
import akbr.wordsscramble.easy.UltraEasy;
import akbr.wordsscramble.hard.ArcadeHard;
import akbr.wordsscramble.hard.ClassicHard;
import akbr.wordsscramble.hard.UltraHard;
import akbr.wordsscramble.medium.ArcadeMedium;
import akbr.wordsscramble.medium.ClassicMedium;
import akbr.wordsscramble.medium.UltraMedium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class Levels extends ActionBarActivity implements View.OnClickListener {
	Bundle basket,gotBasket;
Intent igo;
String gottype;
/**
 * Must equal the strings GameMode puts under "TYPE"; onClick compares with String.matches, a
 * regular expression that here, with plain letters only, means whole-string equality, so "Arcade"
 * matches type1 and "arcade" doesn't.
 */
String type1="Arcade",type2="Classic",type3="Ultra";
	Toolbar toolbar;
	Button beasy,bmedium,bdificult;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_levels);
	instantiate();
	// Throws if the intent has no extras; only GameMode starts this activity, and it
	// always sets "TYPE".
	gotBasket=getIntent().getExtras();
	gottype=gotBasket.getString("TYPE");
	
	setSupportActionBar(toolbar);
	toolbar.setLogo(R.drawable.action_bar_logo );toolbar.setNavigationIcon(R.drawable.ic_action_back);
    toolbar.setSubtitle(gottype+"-Levels");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent igo=new Intent(Levels.this,GameMode.class);
			startActivity(igo);
			
		}
	});
    beasy.setOnClickListener(this);
    bmedium.setOnClickListener(this);
    bdificult.setOnClickListener(this);
}
/**
 * Runs before onCreate sets the toolbar and the button listeners, which would otherwise
 * dereference null fields.
 */
private void instantiate() {
	basket=new Bundle();
	toolbar=(Toolbar)findViewById(R.id.toolbar);
	beasy=(Button)findViewById(R.id.EASY);
	bmedium=(Button)findViewById(R.id.MEDIUM);
	bdificult=(Button)findViewById(R.id.DIFFICULT);
	
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.EASY:
		if(gottype.matches(type1)){
			igo=new Intent(this,ArcadeEasy.class);
		}//Arcade Mode
		else if(gottype.matches(type2)){
			igo=new Intent(this,ClassicEasy.class);
		}//Classic Mode
		else{
			igo=new Intent(this,UltraEasy.class);
		}//Ultra Mode
		startActivity(igo);
		break;
	case R.id.MEDIUM:
		if(gottype.matches(type1)){
			igo=new Intent(this,ArcadeMedium.class);
		}//Arcade Mode
		else if(gottype.matches(type2)){
			igo=new Intent(this,ClassicMedium.class);
		}//Classic Mode
		else{
			igo=new Intent(this,UltraMedium.class);
		}//Ultra Mode
		startActivity(igo);
		break;
		
	case R.id.DIFFICULT:
		if(gottype.matches(type1)){
			igo=new Intent(this,ArcadeHard.class);
		}//Arcade Mode
		else if(gottype.matches(type2)){
			igo=new Intent(this,ClassicHard.class);
		} //Classic Mode
		else{
			igo=new Intent(this,UltraHard.class);
		}//Ultra Mode
		startActivity(igo);

		break;
	}
}
}
