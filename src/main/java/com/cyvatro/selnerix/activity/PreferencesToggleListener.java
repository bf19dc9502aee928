/*
 * Copies a toggled preference's new Boolean value into the static
 * PreferencesActivity.toggleEnabled flag.
 */
package com.cyvatro.selnerix.activity;

import android.preference.Preference;

class PreferencesToggleListener implements Preference.OnPreferenceChangeListener {
    PreferencesToggleListener(PreferencesActivity a) {
        activity = a;

    }

    final PreferencesActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null value throws on unboxing; returning true lets the preference keep the new value.
        PreferencesActivity.toggleEnabled = (Boolean) newValue;
        return true;
    }
}
