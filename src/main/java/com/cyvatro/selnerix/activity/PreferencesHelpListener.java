/*
 * Opens HelpActivity when its preference is clicked, then logs a settings menu analytics event
 * with the help label.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.preference.Preference;

import com.selnerix.android.HelpActivity;

/**
 * Go to the help screen.
 */
class PreferencesHelpListener implements Preference.OnPreferenceClickListener {

    PreferencesHelpListener(PreferencesActivity a) {
        activity = a;
    }

    final PreferencesActivity activity;

    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(activity, HelpActivity.class);
        activity.startActivity(i);
        AnalyticsLogger.logGAEvent("settings", "menu", "help");
        // Returning true tells the preference framework the click is handled.
        return true;
    }
}
