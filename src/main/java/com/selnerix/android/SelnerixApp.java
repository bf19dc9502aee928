/*
 * Holds application-wide state in static fields: the application context, Google Analytics
 * trackers created on demand, cached screen size and orientation, the version name and a tracking
 * flag. onCreate stores the context first and then sets up night mode, caches, dimensions and
 * categories. Static getters that read the context are valid only after onCreate has run.
 * Configuration changes refresh the orientation and screen size, and low memory clears the bitmap
 * cache.
 */
package com.selnerix.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selnerix.android.stupid.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SelnerixApp extends Application {

		/**
		 * Returns the app's API secret.
		 */
		public static final String getSecret() {
		  return "YOUR_API_SECRET";
		}

	    private static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	    /**
	     * Creates each tracker once per type and caches it: APP_TRACKER from an ID string,
	     * GLOBAL_TRACKER from the global XML config, and any other type from the ecommerce XML. It
	     * is synchronized so that two threads cannot both create the same tracker, and it needs
	     * appContext from onCreate.
	     */
	    synchronized public static Tracker getTracker(TrackerType trackerId) {
	      if (!trackers.containsKey(trackerId)) {
	        GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
	        Tracker t = null;
	        if (trackerId == TrackerType.APP_TRACKER) t = analytics.newTracker("YOUR_TRACKING_ID");
	        else if (trackerId == TrackerType.GLOBAL_TRACKER) t = analytics.newTracker(R.xml.global_tracker);
	        else t = analytics.newTracker(R.xml.ecommerce_tracker);
	        trackers.put(trackerId, t);
	      }
	      return trackers.get(trackerId);
	    }

	    private static Context appContext;

	    public static Context getContext() { return appContext; }

	    @Override
	    public void onCreate() {
	    	super.onCreate();
	    	// Must come first, because applyOrientation and the static getters read appContext.
	    	appContext = getApplicationContext();
            AppHelper.applyStoredNightMode(this);
	    	// Both are recreated on each onCreate, so the cache starts empty and the counter
	    	// starts from zero.
	    	objectCache = new HashMap<Long, Object>();
	    	idCounter = new AtomicLong(0);
	        DimensionUtil.init(this);
	        AppHelper.initImageCache(this);
	        initialized = true;
	    	applyOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            CategoryUtil.loadCategories(this);
            AppHelper.trimExternalCache(this);
	    }

	    public static Context getAppContext() { return appContext; }

	    public static Locale getLocale() {
	    	return getAppContext().getResources().getConfiguration().locale;
	    }

	    public static boolean isInitialized() {
	    	return initialized;
	    }
	    private static boolean initialized = false;

	    private static Map<Long, Object> objectCache;
	    private static AtomicLong idCounter;

	    private static String versionName;

	    public static String getVersionName() {
	    	// The name is looked up once and cached; if the package lookup fails it becomes
	    	// "unknown" and is not tried again.
	    	if (versionName == null) {
	    		try {
					versionName = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
					versionName = "unknown";
				}
	    	}
	    	return versionName;
	    }

	    private static boolean portrait = true;

	    public static boolean isPortrait() {
	    	return portrait ;
	    }

	    private static void applyOrientation(boolean portrait) {
	    	SelnerixApp.portrait = portrait;
	    	screenWidth = Util.getScreenWidth(getAppContext());
	    	screenHeight = Util.getScreenHeight(getAppContext());
        }

	    private static int screenWidth;

	    public static int getScreenWidth() { return screenWidth; }

	    private static int screenHeight;

	    public static int getScreenHeight() { return screenHeight; }

	    /**
	     * Returns the smaller of the cached width and height: for example, 1080 by 1920 gives
	     * 1080, while getLongSide gives 1920.
	     */
	    public static int getShortSide() {
	    	int screenHeight = getScreenHeight();
	    	int screenWidth = getScreenWidth();
	    	return screenHeight < screenWidth ? screenHeight : screenWidth;
	    }
	    public static int getLongSide() {
	    	int screenHeight = getScreenHeight();
	    	int screenWidth = getScreenWidth();
	    	return screenHeight > screenWidth ? screenHeight : screenWidth;
	    }

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Also reads the width and height again, since the cached sizes are only refreshed
			// here and in onCreate.
			applyOrientation(newConfig.orientation ==
			Configuration.ORIENTATION_PORTRAIT);
		}

    /**
     * Defaults to true and is only set and read through the two accessors below.
     */
    private static boolean trackingEnabled = true;

    public static void setTrackingEnabled(boolean status) { trackingEnabled = status; }

    public static boolean isTrackingEnabled() { return trackingEnabled; }

    @Override
    public void onTerminate() {
      super.onTerminate();
      AppHelper.trimExternalCache(this);
    }

    @Override
    public void onLowMemory() {
      super.onLowMemory();
      // Frees the AQuery bitmap cache held by the library.
      BitmapAjaxCallback.clearCache();
    }

}
