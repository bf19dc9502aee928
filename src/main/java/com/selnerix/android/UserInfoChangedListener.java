/*
 * Login button callback. When user info arrives and the active session has a non-empty access
 * token, it passes the user to loginWithFacebookUser; otherwise it sets sessionReady.
 */
package com.selnerix.android;

import android.annotation.SuppressLint;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

class UserInfoChangedListener implements LoginButton.UserInfoChangedCallback {

	final AuthenticatorActivity activity;
	/**
	 * Starts false and becomes true only when info arrives without a usable session. Nothing in
	 * this class resets it.
	 */
	boolean sessionReady;

	UserInfoChangedListener(AuthenticatorActivity activity) {
		this.activity = activity;
		sessionReady = false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onUserInfoFetched(GraphUser user) {
		if ((Session.getActiveSession() != null) &&
				!Session.getActiveSession().getAccessToken().equals("")) {
			activity.loginWithFacebookUser(user);
		} else {
			sessionReady = true;
		}
	}

}
