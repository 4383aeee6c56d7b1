package com.mivorio.dev355173.app407004;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class StartupTracker {

	/**
	 * Records a start: one more in the count of this screen's starts, kept under its class name.
	 **/
	public static void track(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		String key = activity.getClass().getName();
		preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
	}

}
