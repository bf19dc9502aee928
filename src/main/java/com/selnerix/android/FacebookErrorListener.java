/*
 * Error listener for the Facebook login button. It logs the exception message under the "Facebook"
 * tag and does nothing else.
 */
package com.selnerix.android;

import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.widget.LoginButton;

class FacebookErrorListener implements LoginButton.OnErrorListener {

	final AuthenticatorActivity activity;

	FacebookErrorListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(FacebookException error) {
		Log.e("Facebook", error.getMessage());
	}

}
