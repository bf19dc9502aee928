/*
 * Facebook dialog callback that only logs the outcome under the "auth" tag. It logs the exception
 * text on error and a fixed success line on completion, and changes no activity state.
 */
package com.selnerix.android;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class FacebookDialogListener implements FacebookDialog.Callback {

	final AuthenticatorActivity activity;

	FacebookDialogListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(FacebookDialog.PendingCall call, Exception exception, Bundle data) {
		String error = String.format("Error: %s", exception.toString());
		Log.d("auth", error);
	}

	@Override
	public void onComplete(FacebookDialog.PendingCall call, Bundle data) {
		Log.d("auth", "Success!");
	}

}
