/*
 * Robolectric tests that drive the four screens through ActivityController and inspect their
 * WebView, action bar, dialogs and shared preferences through shadows and reflection. launch
 * returns an unstarted controller, so a test can change shadow state, such as the task-root flag,
 * before setup() creates the screen. Menu clicks, key events and WebView client callbacks are
 * invoked directly on the screen or on the clients it registered, and the results are read back
 * from shadow counters and captured intents.
 */
package com.mivorio.dev355173.app407004;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

	private static final String PAGE_EXTRA = "com.mivorio.dev355173.app407004.NAVIGATION_PAGE";
	/**
	 * Every looping test covers exactly these four classes; a screen missing from this list is not
	 * tested there.
	 */
	private static final List<Class<? extends SherlockActivity>> SCREENS = List.of(
			Website237665.class, Website237666.class, Website237667.class, Website239758.class);

	/**
	 * Returns the controller before any lifecycle step runs. A null page puts no extra at all,
	 * which differs from putting an empty one.
	 */
	private static <T extends SherlockActivity> ActivityController<T> launch(Class<T> screen, String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (page != null) {
			intent.putExtra(PAGE_EXTRA, page);
		}
		return Robolectric.buildActivity(screen, intent);
	}

	private static WebView webView(SherlockActivity screen) {
		return (WebView) screen.findViewById(R.id.webView1);
	}

	private static String loadedUrl(SherlockActivity screen) {
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	/**
	 * Reads the screen's private refreshItem by reflection and treats a non-null action view as
	 * the spinner being shown. Renaming that field breaks this helper only at run time.
	 */
	private static boolean spinnerShown(Website237665 screen) {
		MenuItem refreshItem = ReflectionHelpers.getField(screen, "refreshItem");
		return refreshItem.getActionView() != null;
	}

	@Test
	public void eachScreenOpensOnItsDefaultPageUnderTheClassicBar() {
		Context app = RuntimeEnvironment.getApplication();
		int classic = app.getResources().getColor(R.color.classic);
		for (Class<? extends SherlockActivity> screen : SCREENS) {
			// Both a missing extra and an empty string are expected to fall back to the screen's
			// own index page.
			for (String page : new String[] { null, "" }) {
				SherlockActivity activity = launch(screen, page).setup().get();
				assertEquals("file:///android_asset/" + screen.getSimpleName() + "/index.html", loadedUrl(activity));
				assertEquals(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE,
						activity.getSupportActionBar().getDisplayOptions());
				// mContainerView and mBackground are internal fields of the framework action bar,
				// read by reflection to get the colour that was actually set.
				Object barContainer = ReflectionHelpers.getField(activity.getActionBar(), "mContainerView");
				ColorDrawable background = ReflectionHelpers.getField(barContainer, "mBackground");
				assertEquals(classic, background.getColor());
			}
			// Each of the two launches above adds one start under the class name, so the count is
			// 2. Robolectric gives every test fresh preferences.
			assertEquals(2, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
					.getInt(screen.getName(), 0));
		}
	}

	@Test
	public void eachScreenOpensAGivenPageFromItsOwnAssets() throws Exception {
		for (Class<? extends SherlockActivity> screen : SCREENS) {
			SherlockActivity activity = launch(screen, "/index.html").setup().get();
			assertEquals("file:///android_asset/" + screen.getSimpleName() + "/index.html", loadedUrl(activity));
			// Opening the asset proves the file exists, because open throws IOException otherwise
			// and the test fails.
			activity.getAssets().open(screen.getSimpleName() + "/index.html").close();
		}
	}

	@Test
	public void aScreenOpenedByAnotherShowsHomeAsUp() {
		ActivityController<Website237665> controller = launch(Website237665.class, null);
		// Set before setup() so the screen already sees itself as opened by another screen when it
		// chooses its display options.
		shadowOf(controller.get()).setIsTaskRoot(false);
		Website237665 activity = controller.setup().get();
		assertEquals(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP,
				activity.getSupportActionBar().getDisplayOptions());
	}

	@Test
	public void recreationRestoresThePageUnlessOneIsGiven() {
		String other = "file:///android_asset/Website237665/other.html";
		ActivityController<Website237665> controller = launch(Website237665.class, null).setup();
		// After a recreate, the screen is expected to reopen this page when it was launched
		// without a page, but to reopen the given page when one was passed.
		shadowOf(webView(controller.get())).pushEntryToHistory(other);
		assertEquals(other, loadedUrl(controller.recreate().get()));

		ActivityController<Website237665> given = launch(Website237665.class, "/index.html").setup();
		shadowOf(webView(given.get())).pushEntryToHistory(other);
		assertEquals("file:///android_asset/Website237665/index.html", loadedUrl(given.recreate().get()));

		for (Class<? extends SherlockActivity> screen : SCREENS) {
			Bundle saved = new Bundle();
			launch(screen, null).setup().saveInstanceState(saved);
			// Activity.onSaveInstanceState stores view state under this key, so its presence shows
			// the save reached the platform's implementation.
			assertTrue(saved.containsKey("android:viewHierarchyState"));
		}
	}

	@Test
	public void refreshReloadsThePage() {
		Website237665 activity = launch(Website237665.class, null).setup().get();
		// clickMenuItem returns the answer from onOptionsItemSelected, so true means the screen
		// handled refresh.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
	}

	@Test
	public void spinnerShowsWhilePageLoads() {
		Website237665 activity = launch(Website237665.class, null).setup().get();
		WebView webView = webView(activity);
		WebViewClient pageClient = shadowOf(webView).getWebViewClient();
		WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
		assertFalse(spinnerShown(activity));
		// The callbacks are called directly and no page loads, so each call must switch the
		// spinner on its own. Progress 99 shows it again, and only 100 hides it.
		pageClient.onPageStarted(webView, "file:///a", null);
		assertTrue(spinnerShown(activity));
		pageClient.onPageFinished(webView, "file:///a");
		assertFalse(spinnerShown(activity));
		chromeClient.onProgressChanged(webView, 99);
		assertTrue(spinnerShown(activity));
		chromeClient.onProgressChanged(webView, 100);
		assertFalse(spinnerShown(activity));
	}

	@Test
	public void backStepsThroughHistoryThenLeaves() {
		Website237665 activity = launch(Website237665.class, null).setup().get();
		shadowOf(webView(activity)).setCanGoBack(true);
		// While the WebView can go back, back is expected to step through its history and leave
		// the screen open.
		pressBack(activity);
		assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(webView(activity)).setCanGoBack(false);
		pressBack(activity);
		// The count stays at 1, so with no history back finishes the screen instead of calling
		// goBack again.
		assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	private static void pressBack(SherlockActivity activity) {
		// Both the down and the up event are sent because the framework tracks back on the down
		// and acts on the up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void locationPromptAllowsOnlyOnOkAndRemembersNothing() {
		Website237665 activity = launch(Website237665.class, null).setup().get();
		WebChromeClient chromeClient = shadowOf(webView(activity)).getWebChromeClient();
		List<String> answers = new ArrayList<>();
		// Records each answer as origin, allow and retain, in the order the answers are given.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);

		chromeClient.onGeolocationPermissionsShowPrompt("https://a.test", callback);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("https://a.test wants to use your location.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		chromeClient.onGeolocationPermissionsShowPrompt("https://b.test", callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		chromeClient.onGeolocationPermissionsShowPrompt("https://c.test", callback);
		// Cancel is the third way to answer. Idling the main looper runs the posted cancel
		// notification before the list is checked.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();

		// Only OK grants access, and retain is false in all three answers, so no choice is
		// remembered.
		assertEquals(List.of("https://a.test true false", "https://b.test false false", "https://c.test false false"), answers);
	}

	@Test
	public void downloadIsHandedOnAsAViewIntentAndNoHandlerIsNoCrash() {
		for (Class<? extends SherlockActivity> screen : SCREENS) {
			SherlockActivity activity = launch(screen, null).setup().get();
			DownloadListener downloads = shadowOf(webView(activity)).getDownloadListener();
			// With checkActivities off, startActivity succeeds without a matching app, so the view
			// intent can be captured.
			shadowOf(activity.getApplication()).checkActivities(false);
			downloads.onDownloadStart("https://a.test/file.zip", "agent", "", "application/zip", 10);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("https://a.test/file.zip", started.getDataString());

			// With checking on, the same intent finds no handler and startActivity throws
			// ActivityNotFoundException. The screen must absorb the exception and stay open.
			shadowOf(activity.getApplication()).checkActivities(true);
			downloads.onDownloadStart("https://a.test/file.zip", "agent", "", "application/zip", 10);
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void aboutShowsNameAndVersionUpLeavesOtherItemsAreNotHandled() {
		Website237665 activity = launch(Website237665.class, null).setup().get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		// The message is the manifest's version name, which the test build is expected to set to
		// 1.0.
		assertEquals("1.0", shadowOf(about).getMessage().toString());

		// 12345 is an arbitrary id that is expected to match no item, so the click must be
		// reported as unhandled.
		assertFalse(shadowOf(activity).clickMenuItem(12345));
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseAndResumeReachTheWebView() {
		// create().start() stops before resume, so the WebView should not have been resumed yet.
		ActivityController<Website237665> controller = launch(Website237665.class, null).create().start();
		WebView webView = webView(controller.get());
		assertFalse(shadowOf(webView).wasOnResumeCalled());
		controller.resume();
		assertTrue(shadowOf(webView).wasOnResumeCalled());
		controller.pause();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		// Runs the rest of the lifecycle so the screen is torn down.
		controller.stop().destroy();
	}

}
