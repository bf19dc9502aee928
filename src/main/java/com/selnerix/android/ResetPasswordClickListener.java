/*
 * View click handler that opens ResetPasswordActivity from the authenticator activity, then
 * dismisses the activity's forgot-password dialog.
 */
package com.selnerix.android;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.ResetPasswordActivity;

class ResetPasswordClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;

	ResetPasswordClickListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent resetPasswordIntent = new Intent(activity, ResetPasswordActivity.class);
		activity.startActivity(resetPasswordIntent);
		// forgotDialog may be null when no such dialog was created.
		if(activity.forgotDialog != null) {
			activity.forgotDialog.dismiss();
		}
	}
}
