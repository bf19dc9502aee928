/*
 * Click handler that sends the owning authenticator activity back to its login screen by calling
 * showLoginScreen on each click.
 */
package com.selnerix.android;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;

	ActionClickListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoginScreen();
	}
}
