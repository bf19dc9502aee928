/*
 * Builds the settings screen from the preferences XML and wires one listener to each entry. The
 * analytics flag is cached in a static Boolean that isAnalyticsEnabled fills from shared
 * preferences on first read. PreferencesToggleListener keeps that cache in step with the check
 * box. Each onResume posts a refresh that copies the cached value back into the check box.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cyvatro.selnerix.R;
import com.selnerix.android.SelnerixApp;

/**
 * Settings screen: the analytics toggle and the how-it-works, help and about entries.
 */
public class PreferencesActivity extends SherlockPreferenceActivity {

    /**
     * Null until first read; then mirrors the analytics check box (PreferencesToggleListener).
     */
    static Boolean toggleEnabled = null;

    /**
     * Read on first use from the stored check box value, which defaults to enabled.
     */
    public static boolean isAnalyticsEnabled() {
        // Lazy read: the cache is process-wide, so later calls return the cached value even if the
        // stored preference changes without going through the toggle listener.
        if (toggleEnabled == null) {
            toggleEnabled = PreferenceManager.getDefaultSharedPreferences(SelnerixApp.getAppContext())
                    .getBoolean("app.analytics.enabled", true);
        }
        return toggleEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Only the analytics entry is a change listener; the other three react to clicks.
        findPreference("app.analytics.enabled").setOnPreferenceChangeListener(new PreferencesToggleListener(this));
        findPreference("app.how.it.works").setOnPreferenceClickListener(new PreferencesHowItWorksListener(this));
        findPreference("app.help").setOnPreferenceClickListener(new PreferencesHelpListener(this));
        findPreference("app.about").setOnPreferenceClickListener(new PreferencesAboutListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers the refresh to a later main-looper pass, after onResume and the list's
        // own setup have finished.
        new Handler().post(new PreferencesRefreshTask(this));
    }

    /**
     * Shows the current analytics state in the check box.
     */
    void refreshPreferences() {
        ((CheckBoxPreference) findPreference("app.analytics.enabled")).setChecked(isAnalyticsEnabled());
    }
}
