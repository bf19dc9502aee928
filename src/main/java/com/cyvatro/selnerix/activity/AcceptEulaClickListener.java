/*
 * Handles the EULA dialog's accept button: it stores in the default preferences that the agreement
 * is no longer shown and records the running version name. It then logs an agree event tagged with
 * that version.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.selnerix.android.SelnerixApp;

class AcceptEulaClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final SharedPreferences prefs;

	AcceptEulaClickListener(BaseActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("show_eula", false);
        edit.putString("app_version",
                SelnerixApp.getVersionName());
        // commit() writes synchronously, so a checkEula that runs afterwards already reads
        // show_eula as false.
        edit.commit();
        BaseActivity.logGAEvent("license agreement", "agree", "agree",
                "version", SelnerixApp.getVersionName());
    }
}
