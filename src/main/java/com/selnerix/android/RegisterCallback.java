/*
 * Handles the reply to the registration request sent by RegisterClickListener. On HTTP 201 it
 * reports success, copies the entered credentials into the authenticator activity and starts a
 * login, then saves the locale and notifies the main event bus. On any other status it shows the
 * parsed validation error. In both cases the loading dialog is hidden.
 */
package com.selnerix.android;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;
import com.cyvatro.selnerix.activity.EventBusHolder;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.stupid.Util;

import org.json.JSONObject;

class RegisterCallback extends BaseRequest {
	final RegisterClickListener registerClick;
	private final AQuery apiClient;
	private final String username;
	private final String password;
	private final String locale;
	private final Dialog dialog;

	RegisterCallback(RegisterClickListener registerClick, AQuery apiClient,
			String username, String password, String locale, Dialog dialog) {
		this.registerClick = registerClick;
		this.apiClient = apiClient;
		this.username = username;
		this.password = password;
		this.locale = locale;
		this.dialog = dialog;
	}

	@Override
	public void doCallback(String url, Object json, AjaxStatus status) {
		// The cast assumes the body was parsed as a JSONObject. handleResponse never reads json
		// itself.
		handleResponse(url, (JSONObject) json, status);
	}

	public void handleResponse(String url, JSONObject json, AjaxStatus status) {
		// messageView is rebound to the R.id.message view so that showMessage writes into the
		// current layout.
		registerClick.activity.messageView = apiClient.id(R.id.message).getTextView();

		// Only 201 counts as success. Any other code, even 200, takes the error branch.
		if (status.getCode() == 201) {
			registerClick.activity.showMessage(
					registerClick.activity.getString(R.string.message_account_created));
			Toast.makeText(registerClick.activity,
					registerClick.activity.getString(R.string.toast_account_created),
					Toast.LENGTH_LONG).show();

			// These are the fields LoginTask reads, so they are set before handleLogin.
			registerClick.activity.username = username;
			registerClick.activity.password = password;
			registerClick.activity.handleLogin(null);
			registerClick.activity.setResult(Activity.RESULT_OK);

			AppHelper.setUserLocale(registerClick.activity, locale);
			EventBusHolder.getMainBus().notifyListeners();

			ActionBarSpinnerActivity.logGAEvent("signup", "signup", "succeed");

		} else {
			try {
				// If building the message fails in any way, for example because the error is null,
				// the generic account-creation toast is shown instead.
				final String message = Util.processValidationError(
						registerClick.activity, status.getError());
				registerClick.activity.showMessage(message.toString());

				ActionBarSpinnerActivity.logGAEvent("signup", "signup", "error");
			} catch (Throwable t) {
				LoginHelper.showErrorToast(
						registerClick.activity, null,
						registerClick.activity.getString(
								R.string.error_account_creation_fail));
				t.printStackTrace();
			}

		}

		// Runs on both branches, so the loading dialog opened by RegisterClickListener is hidden
		// after every reply.
		dialog.hide();
	}
}
