/*
 * Runnable that calls refreshPreferences on the activity, so a refresh can be posted to run later.
 */
package com.cyvatro.selnerix.activity;

/**
 * Refresh the preferences screen.
 */
class PreferencesRefreshTask implements Runnable {

    PreferencesRefreshTask(PreferencesActivity a) {
        activity = a;

    }

    final PreferencesActivity activity;

    public void run() {
        activity.refreshPreferences();
    }
}
