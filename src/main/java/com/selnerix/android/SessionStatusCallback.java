/*
 * Facebook session listener that logs each state change. When the session is open and the
 * activity's authType is 3, it starts a share through FacebookShareHelper.
 */
package com.selnerix.android;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
	final AuthenticatorActivity activity;

	SessionStatusCallback(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Log.d("auth", "Status:"+state.name());
		if(session.isOpened() && 3 == activity.authType) {
			new FacebookShareHelper(activity).share();
		}
	}
}
