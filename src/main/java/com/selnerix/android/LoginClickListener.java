/*
 * Click handler that switches the owning authenticator activity to its sign-up screen by calling
 * showSignUpScreen.
 */
package com.selnerix.android;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;

	LoginClickListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSignUpScreen();
	}
}
