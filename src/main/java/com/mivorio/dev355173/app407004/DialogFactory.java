/*
 * Makes an alert titled with the application label, whose message is this package's version name;
 * its OK button has no listener, so it only dismisses.
 */
package com.mivorio.dev355173.app407004;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

public class DialogFactory {

	/**
	 * Builds dialog 0, the About dialog: the app's name and its version.
	 **/
	public static Dialog create(Activity activity) {
		String version;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found leaves the message empty instead of failing.
			version = "";
		}
		return new AlertDialog.Builder(activity)
			.setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
			.setMessage(version)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}

}
