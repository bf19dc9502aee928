/*
 * On click, it reads the sign-up form through AQuery and builds the parameter map for the register
 * endpoint. It then shows a loading dialog and sends the request. The RegisterCallback gets the
 * username, password, locale and dialog to use when the reply arrives.
 */
package com.selnerix.android;

import android.app.Dialog;
import android.view.View;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

class RegisterClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;
	private final AQuery apiClient;

	RegisterClickListener(AuthenticatorActivity activity, AQuery apiClient) {
		this.activity = activity;
		this.apiClient = apiClient;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> params = new HashMap<String, Object>();

		// Username and password are converted to String because RegisterCallback later copies them
		// into the activity. The other fields are sent as the raw getText values.
		final String username = apiClient.id(R.id.username).getText().toString();
		final String password = apiClient.id(R.id.password).getText().toString();
		// The locale is read once, so the value sent is the same one RegisterCallback later saves.
		final String locale = AppHelper.getDefaultLocale();

		params.put("screenName", username);
		params.put("password", password);
		params.put("passRT", apiClient.id(R.id.passRT).getText());
		params.put("email", apiClient.id(R.id.email).getText());
		params.put("sendNewsletter", apiClient.id(R.id.newsletter).isChecked());
		params.put("source", "mobile");
		params.put("apiKey", SelnerixApp.getSecret());
		params.put("locale", locale);

		final Dialog dialog  = LoginHelper.showLoadingDialog(activity, false);

		String url = ApiClient.endpoint("register").url();
		BaseRequest cb = new RegisterCallback(this, apiClient, username, password, locale, dialog);
		LoginHelper.fetchJsonWithParams(url, params, activity,
				false, true, cb);
	}

}
