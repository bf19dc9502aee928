/*
 * Base class for the app's screens. On create it applies the stored night mode, restores or
 * generates a per-instance id, and sets up the action bar. On start it gates the screen on EULA
 * acceptance, shows a one-second splash while the app-wide flag behind
 * SelnerixApp.isTrackingEnabled is set, and seeds the feed-locale preference. onSaveInstanceState
 * sets that flag again once no process of this package is in the foreground, so a later start
 * shows the splash again. Delayed UI work runs on a shared Handler that onDestroy empties.
 * Subclasses opt into search through addSearchMenu.
 */
package com.cyvatro.selnerix.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnActionExpandListener;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The application's base activity
 */
public class BaseActivity extends SherlockFragmentActivity implements
		OnActionExpandListener, OnQueryTextListener {

	/**
	 * Bundle key that onCreate checks to restore savedId.
	 */
	protected static final String ARG_SAVED_ID = "__ab_saved_id";
	// should be static to avoid showing multiple EULA dialogs
	static boolean sShowingEula = false;
	/**
	 * Per-instance id: the saved-state value under ARG_SAVED_ID when present, otherwise a fresh
	 * random UUID string.
	 */
	protected String savedId;
	/**
	 * Night-mode state seen at the last create or resume; onResume compares against it to decide
	 * whether to recreate.
	 */
	private boolean mIsNightMode = false;
	private MenuItem mSearchMenuItem;
	private SearchView mSearchView;
	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread; it
	 * carries the splash dismissal and the search-logo change.
	 */
	protected final Handler mTaskHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Recorded before the stored mode is applied, so a later change is detectable in onResume.
		mIsNightMode = AppHelper.isNightMode(this);
		AppHelper.applyStoredNightMode(this);
		// Restore the saved ID, or create a new one.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(ARG_SAVED_ID)) {
			savedId = savedInstanceState.getString(ARG_SAVED_ID);
		} else {
			savedId = UUID.randomUUID().toString();
		}

		CategoryUtil.loadCategories(this);

		// The logo comes from getIconResource so subclasses can override it;
		// onMenuItemActionCollapse restores the same icon.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setLogo(getIconResource());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean change = AppHelper.isNightMode(this);
		// Example: false at create and true now means the activity is rebuilt so onCreate applies
		// the new mode.
		if (change != mIsNightMode) {
			mIsNightMode = change;
			reCreateActivity();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs first because it may finish this screen and launch the introduction screen instead.
		checkEula();
		AppHelper.onConfigChanged(this);
		// The flag acts as a show-splash switch: it is cleared before the dialog appears, so
		// screens started afterwards skip the splash.
		if (SelnerixApp.isTrackingEnabled()) {
			try {
				final Dialog dialog = new Dialog(this,
						android.R.style.Theme_NoTitleBar);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				dialog.addContentView(LayoutInflater.from(this).inflate(
						R.layout.splash, null), new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// The dismissal is posted 1000 ms ahead on mTaskHandler; onDestroy removes it if
				// it has not yet run.
				mTaskHandler.postDelayed(new DismissSplashRunnable(this,
						dialog), 1000);
				SelnerixApp.setTrackingEnabled(false);
				dialog.show();
			} catch (Exception e) {
				// A failure while building the splash is logged and startup continues without it.
				TrackingLogger.logFatal(e);
			}

		}

		updateFeedLanguageSettings();
		hideKeyboard();
	}

	@Override
	protected void onPause() {
		super.onPause();

		hideKeyboard();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only when no process of this package is in the foreground: this re-arms the splash flag
		// and starts an asynchronous AQuery cache cleanup.
		if (!isAppOnForeground(this)) {
			SelnerixApp.setTrackingEnabled(true);
			com.androidquery.util.AQUtility.cleanCacheAsync(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// The null token matches every callback and message, so no pending splash or logo
			// runnable runs after destruction.
			mTaskHandler.removeCallbacksAndMessages(null);
		} catch (Exception ignore) {
		}

		// Both listeners are detached so the menu item and the search view stop referencing this
		// activity.
		if (mSearchMenuItem != null) {
			mSearchMenuItem.setOnActionExpandListener(null);
		}
		mSearchMenuItem = null;

		if (getSearchView() != null) {
			getSearchView().setOnQueryTextListener(null);
		}
		mSearchView = null;
	}

	/**
	 * Returns true only if a running process whose name equals the package name exactly is marked
	 * IMPORTANCE_FOREGROUND. It returns false for a null process list, when nothing matches, or on
	 * any exception. A process named with a suffix such as ':remote' does not match.
	 */
	public static boolean isAppOnForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses == null) {
				return false;
			}
			final String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * When nothing has focus, getCurrentFocus returns null and the call throws. The catch still
	 * sets the always-hidden input mode, and a second failure is ignored.
	 */
	protected void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
					.getWindowToken(), 0);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			try {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} catch (Exception ignore) {
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		hideKeyboard();
		AppHelper.onActivityCreated(this);
	}

	private void updateFeedLanguageSettings() {
		// default the feed language to the default locale plus en_US
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String localeSetting = prefs.getString("user.feed.locale",
				"");
		// Only an empty value, which is also the default when the key is absent, is seeded; any
		// non-empty choice is kept. Example: a default locale of fr_FR stores 'fr_FR|en_US', while
		// en_US in any case is stored unchanged.
		if (localeSetting != null && localeSetting.length() == 0) {
			String langStr = AppHelper.getDefaultLocale();
			if (!"en_US".equalsIgnoreCase(langStr)) {
				langStr = langStr + "|en_US";
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("user.feed.locale", langStr);
			editor.commit();
		}

	}

	public String getSavedId() {
		return savedId;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("LowMemory", "Low memeroy happened, try to clear the cache!");
		// Drops AQuery's in-memory bitmap cache to release memory.
		com.androidquery.callback.BitmapAjaxCallback.clearCache();
	}

	/**
	 * Static logging helpers used here and by the EULA listeners; each overload delegates to a
	 * single TrackingLogger method.
	 */
	public static void logGAEvent(String screen) {
		TrackingLogger.trackScreen(screen);
	}

	public static void logGAEvent(String screen, Map<String, String> params) {
		TrackingLogger.trackEvent(screen, params);
	}

	public static void logGAEvent(String screen, String action, String label) {
		TrackingLogger.trackEventWithLabel(screen, action, label);
	}

	public static void logGAEvent(String screen, String action, String label,
			String paramName, String paramValue) {
		TrackingLogger.trackEventWithTwoParams(screen, action, label,
				paramName, paramValue);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The search item is consumed here because expansion is handled by the expand listener;
		// other items go to the superclass.
		case R.id.search:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * While show_eula is true (the default when unset) and no EULA dialog is up, any screen other
	 * than IntroductionActivity redirects there and finishes. The introduction screen itself shows
	 * the agreement dialog instead. After acceptance, the else branch handles version upgrades.
	 */
	private void checkEula() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		if (prefs.getBoolean("show_eula", true) && !sShowingEula) {
			if (!(this instanceof IntroductionActivity)) {
				Intent intent = new Intent(this, IntroductionActivity.class);
				intent.putExtra("app.go.back.to.main", true);
				startActivity(intent);
				// Cleared so the redirected screen's onStart does not also show the splash.
				SelnerixApp.setTrackingEnabled(false);
    			// This is the overridden finish, so if this screen is the task root MainActivity
    			// is also started.
    			finish();
			} else {
				final TextView tv = new TextView(this);
				final SpannableString s = new SpannableString(
						getText(R.string.eula_dialog_body));
				// Only web URLs become links; LinkMovementMethod below makes them clickable.
				Linkify.addLinks(s, Linkify.WEB_URLS);
				tv.setText(s);
				tv.setSingleLine(false);
				int padding = Util.getDefaultPadding();
				tv.setPadding(padding, padding, padding, padding);
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				// Set before the dialog is shown so another screen starting meanwhile does not
				// open a second one. The decline and dismiss listeners reset it.
				sShowingEula = true;
				AlertDialog.Builder eulaBuilder = new AlertDialog.Builder(this)
						.setIcon(R.drawable.launch_icon)
						.setTitle(R.string.title_eula).setView(tv)
						.setCancelable(false);
				eulaBuilder.setPositiveButton(R.string.label_accept_eula,
						new AcceptEulaClickListener(this, prefs));
				eulaBuilder.setNegativeButton(R.string.label_decline_eula,
						new DeclineEulaClickListener(this));
				final Dialog dialog = eulaBuilder.create();
				dialog.setOnDismissListener(new EulaDismissListener(this));
				dialog.setOnKeyListener(new EulaKeyListener(this));
				dialog.show();
			}
		} else {
			String pre = prefs.getString("app_version", "unknown");
			String cur = prefs.getString("app_version", "unknown");
			// When the stored value differs from the running version (for example the 'unknown'
			// default), an upgrade event is logged with the stored value as its label and the
			// running version is saved.
			if (!cur.equalsIgnoreCase(SelnerixApp.getVersionName())) {
				logGAEvent("upgrade", SelnerixApp.getVersionName(), pre);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("app_version",
						SelnerixApp.getVersionName());
				editor.commit();
			}
		}
	}

	/**
	 * Call this from a subclass's menu creation. It wires this activity as the query and expand
	 * listener and keeps the item and view so onDestroy can detach them; until it is called,
	 * getSearchView and getSearchMenuItem return null.
	 */
	protected void addSearchMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.search, menu);
		mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setId(R.id.search);
		menu.findItem(R.id.search).setOnActionExpandListener(this);
		mSearchView.setQueryHint(getString(R.string.title_search));
		mSearchMenuItem = menu.findItem(R.id.search);
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Returning false leaves the default text-change handling to the search view; subclasses
		// override this to react.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning true marks the submit as handled, so the view takes no default action;
		// subclasses override this to search.
		return true;
	}

	protected MenuItem getSearchMenuItem() {
		return mSearchMenuItem;
	}

	protected SearchView getSearchView() {
		return mSearchView;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		if (getSupportActionBar() != null) {
			// Posted rather than applied directly, so the logo change runs after the current
			// expand handling returns.
			mTaskHandler.post(new SetSearchLogoRunnable(this));
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setLogo(getIconResource());
		}
		return true;
	}

	protected int getIconResource() {
		return R.drawable.icon_main_menu;
	}

	public Handler getTaskHandler() {
		return mTaskHandler;
	}

	@TargetApi(11)
	public void reCreateActivity() {
		// recreate exists only from API 11. Earlier versions finish and restart with the same
		// intent, and the overridden finish runs there too.
		if (Util.haveSDK(11)) {
			this.recreate();
		} else {
			Intent intent = this.getIntent();
			this.finish();
			this.startActivity(intent);
		}
	}

	@Override
	public void finish() {
		// Finishing the last screen of a task, unless that screen is MainActivity, first starts
		// MainActivity with CLEAR_TOP so that screen becomes what remains.
		if (isTaskRoot() && !(this instanceof MainActivity)) {
			Intent intent = new Intent(SelnerixApp.getAppContext(),
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies night mode when the activity handles a configuration change itself instead of
		// being recreated.
		AppHelper.applyStoredNightMode(this);
	}
}
