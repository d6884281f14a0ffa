/*
 * Keeps one shared theme object with five groups of drawable resource ids and paints a game screen
 * with the selected group. setThemeIndexes picks the group by list position, and getImageGroup
 * returns it. setTheme applies the group's toolbar, background and button images to fixed view
 * ids, then setSeparators paints the board's lines. Every call looks views up by id, so the
 * activity passed in must contain all of them, or findViewById returns null and
 * setBackgroundResource throws. The selection lives in the static instance, so it carries over
 * between activities while the process lives.
 */
package akbr.wordsscramble.settings;

import akbr.wordsscramble.main.R;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class HardTTTTheme {
	
	/**
	 * Created during class initialisation, so the image list is already filled when getInstance
	 * first returns.
	 */
	private static HardTTTTheme instance = new HardTTTTheme();
	
	/**
	 * setTheme compares its type argument with these using String.matches; with plain letters that
	 * is whole-string equality, so "Arcade" matches mode1 but "Arcade " doesn't.
	 */
	String mode1="Arcade";
	String mode2="Classic";
	String mode3="Ultra";

	/**
	 * Starts at 0, the first theme; setThemeIndexes keeps it below the list size.
	 */
	private int selectedIndex = 0;
	/**
	 * Only read here; nothing sets it, so it stays 0.
	 */
	private int iconSelectedIndex =0;
	
	/**
	 * A group's position here is the theme index that setThemeIndexes stores and getImageGroup
	 * reads, so reordering the adds changes which theme an index means.
	 */
	private ArrayList<ImageGroup> allImages = new ArrayList<ImageGroup>();

	protected HardTTTTheme(){
		addImages();
	}
	
	/**
	 * Arguments go toolbar, background, vertical line, horizontal line, button, the order
	 * ImageGroup's constructor takes; the fourth and fifth groups share the same toolbar and
	 * button drawables and differ only in background and lines.
	 */
	private void addImages(){
		allImages.add(new ImageGroup(R.drawable.tool_wood, R.drawable.wood_bg, R.drawable.line_ver, R.drawable.line_hor,R.drawable.button_bg));
		allImages.add(new ImageGroup(R.drawable.tool_grass, R.drawable.grass_bg, R.drawable.grass_line_ver, R.drawable.grass_line_hor,R.drawable.grass_button));
		allImages.add(new ImageGroup(R.drawable.tool_sky, R.drawable.sky_bg, R.drawable.sky_line_ver, R.drawable.sky_line_hor,R.drawable.sky_button));
		allImages.add(new ImageGroup(R.drawable.tool_night, R.drawable.night_bg, R.drawable.night_line_ver, R.drawable.night_line_hor,R.drawable.steel_button));
		allImages.add(new ImageGroup(R.drawable.tool_night, R.drawable.steel_bg, R.drawable.steel_line_ver, R.drawable.steel_line_hor,R.drawable.steel_button));
	
	}
	
	public static HardTTTTheme getInstance(){
		return instance;
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public int getIconSelectedIndex(){
		return iconSelectedIndex;
	}
	
	/**
	 * With five groups, a value of 5 or more is logged and replaced by 0, the first theme, while 0
	 * to 4 are stored as given.
	 */
	public void setThemeIndexes(int selIndex){
		if(selIndex >= allImages.size()){
			Log.d("INDEX_INVALID", "TTTImageSettings.setSelectedIndex invalid " + selIndex);
			selIndex = 0;
		}
		selectedIndex = selIndex;
	}
	
	/**
	 * Arcade and Classic paint the same five views; any other type string paints all of them but
	 * reset_score_button. Separators are painted after the branch for every type.
	 */
	public void setTheme(Activity act,String type){
		
		// Read once from the current selection, so the whole screen uses one group; call
		// setThemeIndexes beforehand to change it.
		ImageGroup selectedImageGroup = getImageGroup();
		
		if(type.matches(mode1)){
			act.findViewById(R.id.toolbar).setBackgroundResource(selectedImageGroup.getToolbarBgImage());
			act.findViewById(R.id.mainLayout).setBackgroundResource(selectedImageGroup.getBgImage());
			act.findViewById(R.id.NEW_GAME).setBackgroundResource(selectedImageGroup.getButtonBgImage());
			act.findViewById(R.id.reset_score_button).setBackgroundResource(selectedImageGroup.getButtonBgImage());
			act.findViewById(R.id.settings_selection).setBackgroundResource(selectedImageGroup.getButtonBgImage());
		
		}
		else if(type.matches(mode2))
		{
			act.findViewById(R.id.toolbar).setBackgroundResource(selectedImageGroup.getToolbarBgImage());
			act.findViewById(R.id.mainLayout).setBackgroundResource(selectedImageGroup.getBgImage());
			act.findViewById(R.id.NEW_GAME).setBackgroundResource(selectedImageGroup.getButtonBgImage());
			act.findViewById(R.id.reset_score_button).setBackgroundResource(selectedImageGroup.getButtonBgImage());
			act.findViewById(R.id.settings_selection).setBackgroundResource(selectedImageGroup.getButtonBgImage());
		}
		else{
			act.findViewById(R.id.toolbar).setBackgroundResource(selectedImageGroup.getToolbarBgImage());
			act.findViewById(R.id.mainLayout).setBackgroundResource(selectedImageGroup.getBgImage());
			act.findViewById(R.id.NEW_GAME).setBackgroundResource(selectedImageGroup.getButtonBgImage());
			act.findViewById(R.id.settings_selection).setBackgroundResource(selectedImageGroup.getButtonBgImage());
		}
		
		setSeparators(act, selectedImageGroup);
	}

	/**
	 * Paints the board's separator lines; EasyTTTTheme and MediumTTTTheme paint their own boards'.
	 */
	protected void setSeparators(Activity act, ImageGroup selectedImageGroup){
		// Five horizontal ids and thirty vertical ids all take the same image from the group; each
		// id must exist in the current layout.
		act.findViewById(R.id.line_hor_1).setBackgroundResource(selectedImageGroup.getSeperatorImageHorizontal());
		act.findViewById(R.id.line_hor_2).setBackgroundResource(selectedImageGroup.getSeperatorImageHorizontal());
		act.findViewById(R.id.line_hor_3).setBackgroundResource(selectedImageGroup.getSeperatorImageHorizontal());
		act.findViewById(R.id.line_hor_4).setBackgroundResource(selectedImageGroup.getSeperatorImageHorizontal());
		act.findViewById(R.id.line_hor_5).setBackgroundResource(selectedImageGroup.getSeperatorImageHorizontal());
		
		act.findViewById(R.id.line_ver_1).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_2).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_3).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_4).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_5).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_6).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_7).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_8).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_9).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_10).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_11).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_12).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_13).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_14).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_15).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_16).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_17).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_18).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_19).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_20).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_21).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_22).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_23).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_24).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_25).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_26).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_27).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_28).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_29).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		act.findViewById(R.id.line_ver_30).setBackgroundResource(selectedImageGroup.getSeperatorImageVertical());
		

		
	}
	
	/**
	 * Indexes at or above the size never reach here through setThemeIndexes, since it resets them
	 * to 0.
	 */
	public ImageGroup getImageGroup(){
		return allImages.get(selectedIndex);
	}

	/**
	 * Holds five drawable resource ids for one theme; they are set only in the constructor and
	 * read through getters.
	 */
	public static class ImageGroup{
		private int toolbarBgImage, seperatorImageHorizontal, seperatorImageVertical, bgImage, buttonBgImage;

		/**
		 * Vertical separator comes before horizontal here, unlike the field list, so swapping the
		 * two arguments at a call site swaps the lines' images.
		 */
		public ImageGroup(int toolbarBgImage, int bgImage, int seperatorImageVertical, int seperatorImageHorizontal, int buttonBgImage){
			this.toolbarBgImage = toolbarBgImage;
			this.bgImage = bgImage;
			this.seperatorImageVertical = seperatorImageVertical;
			this.seperatorImageHorizontal = seperatorImageHorizontal;
			this.buttonBgImage = buttonBgImage;
		}
		
		public int getToolbarBgImage() {
			return toolbarBgImage;
		}

		public int getBgImage() {
			return bgImage;
		}

		public int getSeperatorImageHorizontal() {
			return seperatorImageHorizontal;
		}

		public int getSeperatorImageVertical() {
			return seperatorImageVertical;
		}

		public int getButtonBgImage() {
			return buttonBgImage;
		}
		
		
	}
}
