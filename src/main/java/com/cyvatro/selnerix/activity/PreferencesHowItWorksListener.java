package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.preference.Preference;

/**
 * Go back to the introduction view so the user can read about how the app works.
 */
class PreferencesHowItWorksListener implements Preference.OnPreferenceClickListener {

    PreferencesHowItWorksListener(PreferencesActivity a) {
        activity = a;
    }

    final PreferencesActivity activity;

    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(activity, IntroductionActivity.class);
        // False makes the introduction's back button just finish, which returns here instead of to
        // the main screen.
        i.putExtra("app.go.back.to.main", false);
        AnalyticsLogger.logGAEvent("settings", "menu", "how it works");
        activity.startActivity(i);
        // True tells the preference framework the click was handled.
        return true;
    }
}
