/*
 * Opens AboutActivity when its preference is clicked and logs a settings menu event.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.preference.Preference;

/**
 * A standard "about" page.
 */
class PreferencesAboutListener implements Preference.OnPreferenceClickListener {

    PreferencesAboutListener(PreferencesActivity a) {
        activity = a;
    }

    final PreferencesActivity activity;

    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(activity, AboutActivity.class);
        activity.startActivity(i);
        AnalyticsLogger.logGAEvent("settings", "menu", "about_us");
        // True marks the click as handled, so the preference does no further handling of its own.
        return true;
    }
}
