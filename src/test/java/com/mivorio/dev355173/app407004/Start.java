/*
 * A Robolectric test that launches the screen class named by the system property screen
 * (Website237665 by default), optionally with a page extra, then prints which URL its WebView was
 * told to load and the action bar title.
 */
package com.mivorio.dev355173.app407004;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one screen as the launcher would, with Robolectric playing Android:
 * mvn test -Dtest=Start -Dscreen=Website237665 -Dpage=/index.html
 **/
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "Website237665");
		String page = System.getProperty("page");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(Start.class.getPackage().getName() + "." + screen);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass);
		// Without -Dpage no extra is put, and the screen is left to pick its default page.
		if (page != null) {
			intent.putExtra("com.mivorio.dev355173.app407004.NAVIGATION_PAGE", page);
		}
		// setup() takes the screen through create, start and resume. The cast fails if the named
		// class is not a SherlockActivity.
		SherlockActivity activity = (SherlockActivity) Robolectric.buildActivity(screenClass, intent).setup().get();
		System.out.println("screen: " + screen);
		// The shadow reports the last URL passed to the WebView; no page is actually fetched or
		// rendered.
		System.out.println("page: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
		System.out.println("title: " + activity.getSupportActionBar().getTitle());
	}

}
