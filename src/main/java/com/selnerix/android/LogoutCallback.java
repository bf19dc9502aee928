/*
 * Runs when the account manager's logout call completes. It closes any active Facebook session and
 * clears its token, finishes the calling activity unless it is a MainActivity, then calls
 * AppHelper.logout. The future's Boolean result is not read.
 */
package com.selnerix.android;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;

import com.cyvatro.selnerix.activity.MainActivity;
import com.cyvatro.selnerix.utility.AppHelper;
import com.facebook.Session;

class LogoutCallback implements AccountManagerCallback<Boolean> {
	private final Activity activity;

	LogoutCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run(AccountManagerFuture<Boolean> future) {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		if (!(activity instanceof MainActivity)) {
			activity.finish();
		}
		AppHelper.logout();
	}

}
