/*
 * Shows one web page in a WebView inside an action-bar activity, starting from a page named by an
 * intent extra, from saved history, or from a URL held in a string resource. onCreate configures
 * the WebView, installs the inner page, chrome and download callbacks, and picks the start page.
 * Page and progress callbacks show or hide a spinner on the refresh menu item, which exists only
 * after onCreateOptionsMenu has stored it. The lifecycle methods forward each stage to
 * AdLifecycleHelper and pause or resume the WebView and cookie syncing, which needs onCreate to
 * have created the CookieSyncManager first.
 */
package com.mivorio.dev355173.app407004;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Website239758 extends SherlockActivity {

	/**
	 * Static, so every instance of this activity shares one ThemeHelper; onCreate uses it to
	 * resolve the "classic" theme.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs, so page events that arrive before the menu exists
	 * change nothing on screen.
	 */
	private MenuItem refreshItem;
	/**
	 * -1 means not yet resolved; onCreate fills it in once, and onStart passes the same value to
	 * refreshStyle.
	 */
	int actionBarStyle = -1;
	private int spareStyle = -1;
	boolean unusedFlag = false;
	/**
	 * When true, the spinner is shown as soon as the refresh item is found, which covers a load
	 * that started before the menu existed.
	 */
	boolean showProgressOnStart = false;
	boolean geolocationEnabled = false;
	/**
	 * One switch drives four settings in onCreate: built-in zoom controls, zoom support, overview
	 * mode and wide viewport.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Calls a WebView lifecycle method by name, if the platform has it.
	 **/
	private void invokeWebViewMethod(String methodName) {
		if (webView == null) {
			return;
		}

		try {
			// Looks up a public no-argument WebView method by name; a missing method, an access
			// failure or an exception thrown inside it is caught and ignored, so the calling
			// lifecycle step goes on.
			java.lang.reflect.Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}
	}

	/**
	 * Invoke to show the refresh progress bar
	 **/
	protected final void showProgress() {
		if ( refreshItem != null )
		{
			// Swaps the item's icon for the progress layout; hideProgress restores the icon by
			// setting a null action view.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	/**
	 * Invoke to hide the refresh progress bar
	 **/
	protected final void hideProgress() {	
		if ( refreshItem != null )
		{
			refreshItem.setActionView(null);
		}
	}

	private class PageViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
		}	
	}
	
	private class PageChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// For example, progress 40 shows the spinner and 100 hides it; onPageFinished hides it
			// as well.
			if (progress < 100)
				showProgress();
			else
				hideProgress();
		}
		@Override
		public void onGeolocationPermissionsShowPrompt (final String origin, final GeolocationPermissions.Callback callback) {
			// OK grants the location request, while Cancel or cancelling the dialog denies it, so
			// both ways answer the callback; the last false argument stops the choice being kept
			// for later requests.
			new AlertDialog.Builder(Website239758.this)
				.setMessage(origin + " wants to use your location.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
		}	
	}
	
	private class PageDownloadListener implements DownloadListener {
		private Context context;
		
		public PageDownloadListener (Context pContext) {
			context = pContext;
		}
		
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDescription, String mimetype,long contentLength) {
			// The download is handed to whatever app handles the URL. If none does, it is dropped.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			try {
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		AdLifecycleHelper.onBackPressed(this);
		
		super.onBackPressed();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.website239758);

		// The style is resolved only while the field still holds -1, so a value that is already
		// set is kept.
		if ( actionBarStyle == -1 )
		{
			actionBarStyle = ActionBarHelper.resolveStyle(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null )
		{
			// The action bar may be null, so the theme and then the style are applied only when
			// there is one.
			ActionBarHelper.applyTheme(actionBar, false, themeHelper.resolveTheme(this, "classic"));

			{
				ActionBarHelper.applyStyle(actionBar, actionBarStyle);
			}
		}

		// This must run before onPause and onResume call CookieSyncManager.getInstance, which
		// throws when no instance has been created.
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new PageChromeClient());

		if (geolocationEnabled) {

			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new PageViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		String databasePath = "/data/data/" + this.getPackageName()
				+ "/databases/";
		webView.getSettings().setDatabasePath(databasePath);

		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);

		webView.getSettings().setSupportZoom(zoomEnabled);

		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);

		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new PageDownloadListener(this));

		// getStringExtra returns null when the extra is absent, so null and empty both mean no
		// explicit destination.
		String destination = "";
		Intent intent = getIntent();
		if (intent != null) {
			destination = intent
					.getStringExtra("com.mivorio.dev355173.app407004.NAVIGATION_PAGE");
		}

		// An explicit destination wins over saved history. Without one, saved history is restored,
		// and only a fresh start loads the resource URL.
		if (destination == null || destination.equals("")) {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Website239758_webview_content));
			}
		} else {
			String url = "file:///android_asset/Website239758" + destination;
			webView.loadUrl(url);
		}

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		AdLifecycleHelper.attachAd(this, contentLayout, LayoutMode.NONE);
		StartupTracker.track(this);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog result;
		// Dialog id 0 is built by DialogFactory; every other id goes to the superclass.
		switch (id) {
		case 0:
			result = DialogFactory.create(this);
			break;
		default:
			result = super.onCreateDialog(id);
		}
		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		inflater.inflate(R.menu.default_options_menu, menu);
		
		refreshItem =  menu.findItem(R.id.refresh);
		
		if ( showProgressOnStart )
		{
			showProgress();
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		
		AdLifecycleHelper.onDestroy(this);
		
		super.onDestroy();
		
	}

	/*
	 * Lets the back key walk back through the web view history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		
		// Back is consumed only when the WebView has history to step back through; otherwise
		// normal key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		
		// This starts as true, so refresh reports the item as handled even when webView is null
		// and nothing reloads.
		boolean handled = true;
		
		switch ( item.getItemId() )
		{
		case R.id.refresh:
			{
				if (webView != null) {
					webView.reload();
				}
			}
			break;
		default:
			// Other items go to ActionBarHelper first, and the superclass sees an item only if the
			// helper returns false.
			handled = ActionBarHelper.handleMenuItem(this, item);
			if ( !handled )
			{
				handled = super.onOptionsItemSelected(item);
			}
			break;
		}
		
		return handled;

	}

	@Override
	protected void onPause() {
		
		// Both helper calls run before super.onPause, and the WebView and cookie sync are paused
		// after it; onResume reverses this order.
		AdLifecycleHelper.onPause();
		AdLifecycleHelper.onPause(this);
		super.onPause();
		
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		
		AdLifecycleHelper.onResume(this);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Stores the WebView's back/forward history in the bundle; onCreate restores it only when
		// no destination extra is given.
		webView.saveState(outState);

	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
		AdLifecycleHelper.onStart(this);
		
		ActionBarHelper.refreshStyle(this.getSupportActionBar(), actionBarStyle);
			
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		AdLifecycleHelper.onStop();
		
	}

}
