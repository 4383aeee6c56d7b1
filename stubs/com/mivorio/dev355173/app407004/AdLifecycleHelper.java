package com.mivorio.dev355173.app407004;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this app and is not rebuilt here. It
 * takes the screens' calls and shows no ad.
 **/
public class AdLifecycleHelper {

	public static void attachAd(Activity activity, LinearLayout layout, LayoutMode mode) {
		// Mode NONE places no ad, and NONE is the only mode there is.
	}

	public static void onBackPressed(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause() {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop() {
	}

	public static void onDestroy(Activity activity) {
	}

}
