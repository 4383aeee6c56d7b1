package com.mivorio.dev355173.app407004;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

public class ActionBarHelper {

	/**
	 * The display options of a screen: home and title, with home as up when another screen
	 * opened it.
	 **/
	public static int resolveStyle(Activity activity) {
		int style = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
		if ( !activity.isTaskRoot() )
		{
			style |= ActionBar.DISPLAY_HOME_AS_UP;
		}
		return style;
	}

	public static void applyTheme(ActionBar actionBar, boolean split, int theme) {
		actionBar.setBackgroundDrawable(new ColorDrawable(theme));
		if ( split )
		{
			actionBar.setSplitBackgroundDrawable(new ColorDrawable(theme));
		}
	}

	public static void applyStyle(ActionBar actionBar, int style) {
		actionBar.setDisplayOptions(style);
	}

	public static void refreshStyle(ActionBar actionBar, int style) {
		if ( actionBar != null )
		{
			applyStyle(actionBar, style);
		}
	}

	/**
	 * Handles the default options menu: Up leaves the screen, About shows dialog 0. Any other
	 * item answers false.
	 **/
	@SuppressWarnings("deprecation")
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		boolean handled = true;
		switch ( item.getItemId() )
		{
		case android.R.id.home:
			activity.finish();
			break;
		case R.id.about:
			activity.showDialog(0);
			break;
		default:
			handled = false;
		}
		return handled;
	}

}
