/*
 * Handles the forgotPassword reply. It dismisses the loading dialog; for a non-null JSON body, it
 * shows the body's 'message' field (after a ResourceLookup pass) as a toast and opens
 * ResetPasswordActivity with the email under the 'app.email' extra. A null body shows the
 * unknown-email error instead.
 */
package com.selnerix.android;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ResetPasswordActivity;
import com.cyvatro.selnerix.utility.ResourceLookup;
import com.selnerix.android.stupid.Util;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordResponseCallback extends BaseRequest {
	final ForgotPasswordClickListener parent;
	private final Dialog dialog;
	private final String email;

	ForgotPasswordResponseCallback(ForgotPasswordClickListener parent, Dialog dialog,
			String email) {
		this.parent = parent;
		this.dialog = dialog;
		this.email = email;
	}

	@Override
	public void doCallback(String key, Object result,
			com.androidquery.callback.AjaxStatus response) {
		// The result is cast to JSONObject, so the request must have been made with a JSON result
		// type.
		onResetResponse(key, (JSONObject) result, response);
	}

	public void onResetResponse(String key, JSONObject obj,
			com.androidquery.callback.AjaxStatus response) {
		// Dismissing first closes the dialog on every outcome, including a body that fails to
		// parse.
		Util.dismissDialog(dialog);
		if(obj != null) {
			try {
				String resetMessage = obj.getString("message");
				resetMessage = ResourceLookup.getLocalizedString(
						parent.activity, resetMessage);
				Toast.makeText(parent.activity, resetMessage,
						Toast.LENGTH_SHORT).show();
				Intent resetIntent = new Intent(
						parent.activity,
						ResetPasswordActivity.class);
				resetIntent.putExtra("app.email",
						email);
				parent.activity.startActivity(resetIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			LoginHelper.showErrorToast(parent.activity, null, parent.activity.getString(R.string.message_unknown_email));
		}
	}
}
