/*
 * Dialog button handler that reads the email typed into the activity's codeField, shows a loading
 * dialog and posts the email to the forgotPassword endpoint. The reply goes to
 * ForgotPasswordResponseCallback, which receives that loading dialog so it can dismiss it.
 */
package com.selnerix.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;

import com.selnerix.android.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

class ForgotPasswordClickListener implements DialogInterface.OnClickListener {
	final AuthenticatorActivity activity;

	ForgotPasswordClickListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int whichButton)
	{
		Editable value = activity.codeField.getText();
		String email = value.toString();
		final Dialog loading = LoginHelper.showLoadingDialog(activity, false);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("email", email);
		LoginHelper.fetchJsonWithParams(ApiClient.endpointUrl("forgotPassword").toString(),
				map, activity, false, true, new ForgotPasswordResponseCallback(this, loading, email));
	}
}
