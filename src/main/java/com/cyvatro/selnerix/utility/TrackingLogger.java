/*
 * Logs exceptions to logcat and sends Google Analytics events through the app tracker. Each track
 * method first checks the analytics preference from PreferencesActivity and sends nothing when it
 * is off. Both log methods catch any Exception raised while logging, so they do not pass one on.
 */
package com.cyvatro.selnerix.utility;

import android.util.Log;

import com.cyvatro.selnerix.activity.PreferencesActivity;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.TrackerType;

import java.util.HashMap;
import java.util.Map;

public class TrackingLogger {
    /**
     * Any exception here, such as from a null exception, is caught and nothing further is logged.
     */
    public static void logError(Exception ex) {
        try {
            Log.i("Error", ex.getLocalizedMessage());
            ex.printStackTrace();
        } catch (Exception e) {

        }
    }

    public static void logFatal(Throwable ex) {
        try {
            // The null check keeps Log.i away from a null message, so the stack trace still prints
            // for exceptions without one.
            if (ex.getMessage() != null) {
                Log.i("FatalError", ex.getMessage());
            }
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTrackingEnabled() {
        return PreferencesActivity.isAnalyticsEnabled();
    }

    /**
     * Sends an event, not a screen view, with the screen name as its category and no action.
     */
    public static void trackScreen(String screenName) {
        if (isTrackingEnabled()) {
            com.google.android.gms.analytics.Tracker t = SelnerixApp.getTracker(TrackerType.APP_TRACKER);
            t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(screenName).build());
        }
    }

    public static void trackEvent(String category, Map<String, String> screenParams) {
        if (isTrackingEnabled()) {
            com.google.android.gms.analytics.Tracker t = SelnerixApp.getTracker(TrackerType.APP_TRACKER);
            // setAll copies the map entries onto the hit as raw parameters alongside the category.
            t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAll(screenParams).build());
        }
    }

    public static void trackEventWithLabel(String category, String action, String label) {
        if (isTrackingEnabled()) {
            com.google.android.gms.analytics.Tracker t = SelnerixApp.getTracker(TrackerType.APP_TRACKER);
            t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    /**
     * If both names are equal, the second value replaces the first in the map.
     */
    public static void trackEventWithTwoParams(String category, String param1Name, String param1Value, String param2Name, String param2Value) {
        if (isTrackingEnabled()) {
            com.google.android.gms.analytics.Tracker t = SelnerixApp.getTracker(TrackerType.APP_TRACKER);
            Map<String, String> screenParams = new HashMap<String, String>();
            screenParams.put(param1Name, param1Value);
            screenParams.put(param2Name, param2Value);
            t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAll(screenParams).build());
        }
    }
}
