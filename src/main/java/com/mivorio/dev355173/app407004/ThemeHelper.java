package com.mivorio.dev355173.app407004;

import android.content.Context;

public class ThemeHelper {

	/**
	 * Gives the theme of the given name: its action bar colour, read from the colour resource
	 * of that name.
	 **/
	public int resolveTheme(Context context, String name) {
		int colorId = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return context.getResources().getColor(colorId);
	}

}
