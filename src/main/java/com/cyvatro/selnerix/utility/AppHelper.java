/*
 * Static application helpers that share process-wide state: the cached current user, the screen
 * sides and memory budget used to size the AQuery bitmap cache, and a lazily loaded locale map.
 * The default SharedPreferences hold the user locale, feed locales and night mode. setNightMode
 * stores the flag, and applyStoredNightMode re-applies it to the app Resources configuration. The
 * user loads asynchronously through ensureUser, whose UserLoadCallback sets currentUser;
 * getCurrentUser returns null and starts a load when no user is cached.
 */
package com.cyvatro.selnerix.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.data.User;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import java.io.File;
import java.util.Locale;

public class AppHelper {
	/**
	 * Set by UserLoadCallback after a successful parse and cleared by logout.
	 */
	public static User currentUser = null;
	/**
	 * Bytes, set in initImageCache from the memory class in MB times 1,000,000; zero until then.
	 */
	private static int memoryCacheSize = 0;
	private static int screenLargerSide = 0;
	private static int screenSmallerSide = 0;

	/**
	 * Uses the large memory class on API 11+, otherwise the normal one, capped at the runtime's
	 * max heap in MB. For example, a 256 MB class with a 192 MB heap yields 192. Returns 0 without
	 * an ActivityManager.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getMemoryClassMb(Context c) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		int mcMb = 0;
		if (am != null) {
			if (Build.VERSION.SDK_INT >= 11)
				mcMb = am.getLargeMemoryClass();
			else
				mcMb = am.getMemoryClass();
			float maxRtMb = (Runtime.getRuntime().maxMemory() / 1024f) / 1024f;
			Log.d("ImageCacheLoader", "MemoryClass " + mcMb + "MB, MaxRuntimeMemory " + maxRtMb + "MB");
			if (mcMb > maxRtMb)
				mcMb = (int) maxRtMb; 
		}
		return mcMb;
	}

	/**
	 * Fills the screen sides and memory budget first, because every limit derives from them. With
	 * a 192 MB class, the icon limit is 0.1 × 192,000,000 / 4 = 4,800,000.
	 */
	public static void initImageCache(Context c) {
		com.androidquery.util.AQUtility.setDebug(false);
		updateScreenSize(c);
		setMemoryCacheSize(AppHelper.getMemoryClassMb(c) * 1000 * 1000 );
		int dynMaxMemCacheSize = (int) (0.1f * getMemoryCacheSize() / 4);
		com.androidquery.callback.BitmapAjaxCallback.setSmallPixel(1);
		com.androidquery.callback.BitmapAjaxCallback.setIconCacheLimit(dynMaxMemCacheSize);
		// A 1080-pixel smaller side gives 1,166,400. The cache limit is then 19,200,000 /
		// 1,166,400 = 16, and the max pixel limit is 19,200,000 + 4,800,000 = 24,000,000.
		int imageDpSize = AppHelper.getScreenSmallerSide() * AppHelper.getScreenSmallerSide();
		dynMaxMemCacheSize = (int) (0.4f * getMemoryCacheSize() / 4);
		com.androidquery.callback.BitmapAjaxCallback.setPixelLimit(imageDpSize );
		com.androidquery.callback.BitmapAjaxCallback.setCacheLimit(dynMaxMemCacheSize / imageDpSize);
		com.androidquery.callback.BitmapAjaxCallback.setMaxPixelLimit(dynMaxMemCacheSize + (int) (0.1f * getMemoryCacheSize() / 4));
	}

	public static int getMemoryCacheSize() {
		return memoryCacheSize;
	}

	private static void setMemoryCacheSize(int memoryCacheSize) {
		AppHelper.memoryCacheSize = memoryCacheSize;
	}

	private static void updateScreenSize(Context c) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Comparing width and height makes the larger and smaller sides the same in either
		// orientation.
		screenLargerSide = (metrics.widthPixels >= metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
		screenSmallerSide = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
	}

	public static int getScreenSmallerSide() {
		return screenSmallerSide;
	}

	public static void setUserLocale(Context context, String locale) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("user.locale", locale);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static String getUserLocale(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String fs = pref.getString("user.locale", "");
		// An unset or empty preference falls back to getDefaultLocale.
		if (fs == null || fs.length() == 0) {
			fs = AppHelper.getDefaultLocale();
		}
		return fs;
	}

	public static String getUserLanguage(Context context) {
		String locale = getUserLocale(context);
		// Keeps the first two characters, so "de_DE" gives "de"; empty or one-character values
		// give "en".
		return !Util.isEmpty(locale) && locale.length() >= 2 ? locale.substring(0, 2) : "en";
	}

	public static String[] getFeedLocales(Context context) {
		String fs = "en_US";
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			fs = pref.getString("user.feed.locale", "en_US");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The preference is a "|"-separated list, so "en_US|de_DE" gives two entries; if reading
		// it throws, the single default "en_US" is used.
		return fs.split("\\|");
	}

	/**
	 * Scans the locale map for entries that start with the device language. The first match
	 * replaces the "en_US" default; if that match is itself "en_US", the next match may replace
	 * it. Any entry equal, ignoring case, to the locale's English display name overrides it, and
	 * the last such entry wins. With no match the result stays "en_US".
	 */
	public static String getDefaultLocale() {
		Locale l = SelnerixApp.getLocale();
		String[] locMap = getLocaleMap();
		String res = "en_US";
		for (int i = 0; i < locMap.length; i++) {
			if (locMap[i].startsWith(l.getLanguage())) {
				if ("en_US".equalsIgnoreCase(res)) {
					res = locMap[i];
				}
				if (l.getDisplayName(Locale.ENGLISH).equalsIgnoreCase(locMap[i])) {
					res = locMap[i];
				}
			}
		}
		return res;
	}

	private static String[] localeMap = null;
	/**
	 * Loaded once through the application context and reused afterwards.
	 */
	public static String[] getLocaleMap() {
		if (localeMap == null) {
			localeMap = SelnerixApp.getAppContext().getResources().getStringArray(R.array.user_locale_map);
		}
		return localeMap;
	}

	/**
	 * Resolves the theme's actionBarSize to pixels; returns 50 if it is not resolved or the lookup
	 * throws.
	 */
	public static int getActionBarHeight() {
		int actionBarHeight = 50;
		try {
			TypedValue tv = new TypedValue();
			if (SelnerixApp.getAppContext().getTheme()
					.resolveAttribute(android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, SelnerixApp.getAppContext().getResources()
						.getDisplayMetrics());
		} catch (Exception e) {
		}
		return actionBarHeight;
	}

	/**
	 * Returns null whenever no user is cached and starts a load, so a later call may see the
	 * loaded user.
	 */
	public static User getCurrentUser() {
		User user = null;
		if (currentUser != null) {
			user = currentUser;
		} else {
			ensureUser(null);
		}
		return user;
	}

	/**
	 * Fetches the current screen name's author record when no user is cached, the cached screen
	 * name is empty, or forceReload is set. In that case onLoaded runs from UserLoadCallback;
	 * otherwise it runs right away on the calling thread.
	 */
	public static void ensureUser(final Runnable onLoaded, boolean forceReload) {
		if ((currentUser == null || Util.isEmpty(currentUser.getScreenName()))||forceReload) {
			UserLoadCallback callback = new UserLoadCallback(onLoaded);
			LoginHelper.fetchJsonWithOptions(ApiClient.forMethod("showAuthor")
					.addParam("screenName", LoginHelper.getCurrentScreenName()).build(),
					SelnerixApp.getAppContext(), true, true, callback);
		} else
			if (onLoaded != null)
				onLoaded.run();
	}

	public static void ensureUser(Runnable onLoaded) {
		ensureUser(onLoaded, false);
	}

	public static void logout() {
		AppHelper.currentUser = null;
	}

	/**
	 * Above 20 × 1024 × 1024 = 20,971,520 bytes, deletes top-level entries in listing order. It
	 * rechecks the total before each deletion and stops once the total is at or below that size.
	 * Any exception ends the trim silently.
	 */
	public static void trimExternalCache(Context c) {
		try {
			File file = c.getExternalCacheDir();
			if (file != null) {
				long dirSize = getFolderSize(c.getExternalCacheDir());
				if (dirSize > 20 * 1024 * 1024) {
					File files[] = c.getExternalCacheDir().listFiles();
					for (int i = 0; i < files.length; i++) {
						if (getFolderSize(c.getExternalCacheDir()) <= 20 * 1024 * 1024)
							break;
						if(files[i].isDirectory()){
							deleteRecursive(files[i]);
						}else{
							files[i].delete();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sums file lengths recursively; a plain file returns its own length.
	 */
	private static long getFolderSize(File Dir) {
		long count = 0;
		if (!Dir.isDirectory()) {
			count = Dir.length();
		} else {
			File f[] = Dir.listFiles();
			for (int j = 0; j < f.length; j++)
				count += getFolderSize(f[j]);
		}
		return count;
	}

	/**
	 * Deletes children depth-first and returns false at the first failure; otherwise returns the
	 * result of deleting the entry itself.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			for (String child : fileOrDirectory.list()) {
				if (!deleteRecursive(new File(fileOrDirectory, child))) {
					return false;
				}
			}
		}

		return fileOrDirectory.delete();
	}

	/**
	 * Maps 0–255 to a window brightness of 0.0–1.0, so 128 gives about 0.502. Values outside that
	 * range set -1, which leaves the window at the system brightness.
	 */
	public static void setScreenBrightness(Activity activity, int nr) {
		try {
			float brightness = 0;
			if ((nr >= 0) && (nr <= 255)) {
				brightness = (float) nr / 255;
			} else {
				brightness = -1;
			}

			Window window = activity.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.screenBrightness = brightness;
			window.setAttributes(layoutParams);
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the system brightness setting, returning 128 if it is not found.
	 */
	public static int getScreenBrightness(Context context) {
		int retVal = 128;
		try {
			retVal = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	public static boolean isNightMode(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("app.night.mode", false);
	}

	/**
	 * True only in automatic mode; a missing setting gives false.
	 */
	public static boolean isAutoBrightness(Context context) {
		try {
			return (android.provider.Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void onConfigChanged(final Context context) {
	}

	public static void onActivityCreated(final Activity activity) {
	}
	
	/**
	 * Stores the flag, applies it to the app resources at once, and logs a "night" or "day"
	 * analytics event.
	 */
	public static void setNightMode(final Context context, final boolean enabled) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("app.night.mode", enabled);
			editor.commit();
		}
		applyUiMode(context, enabled);
		BaseActivity.logGAEvent("View Mode", "Night Mode", enabled ? "night" : "day");
	}

	/**
	 * Overwrites the shared application Configuration's uiMode with the normal type plus night yes
	 * or no, then pushes it back through updateConfiguration.
	 */
	@SuppressWarnings("deprecation")
	private static void applyUiMode(Context context, final boolean enabled){
		Configuration configuration=SelnerixApp.getAppContext().getResources().getConfiguration();
		if(enabled){
			configuration.uiMode=Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
			SelnerixApp.getAppContext().getResources().updateConfiguration(configuration, SelnerixApp.getAppContext().getResources().getDisplayMetrics());
		}else{
			configuration.uiMode=Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO;
			SelnerixApp.getAppContext().getResources().updateConfiguration(configuration, SelnerixApp.getAppContext().getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Re-applies the stored flag, for example at startup, and logs a failure as fatal instead of
	 * throwing.
	 */
	public static void applyStoredNightMode(Context context) {
		final boolean enabled = isNightMode(context);
		try {
			applyUiMode(context,enabled);		
		} catch (Exception e) {
			TrackingLogger.logFatal(e);
		}
	}
}
