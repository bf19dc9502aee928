package com.selnerix.android;

import android.app.Dialog;
import android.view.View;

import com.a.a_2;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the sign-up form, posts it to the register endpoint and hands the reply to
 * RegisterCallback along with the loading dialog.
 */
class RegisterClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;
	private final a_2 apiClient;

	RegisterClickListener(AuthenticatorActivity activity, a_2 apiClient) {
		this.activity = activity;
		this.apiClient = apiClient;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> params = new HashMap<String, Object>();

		// Kept as strings so the callback can log in with them after a successful registration.
		final String username = apiClient.b(R.id.username).j().toString();
		final String password = apiClient.b(R.id.password).j().toString();
		final String locale = AppHelper.getDefaultLocale();

		params.put("screenName", username);
		params.put("password", password);
		params.put("passRT", apiClient.b(R.id.passRT).j());
		params.put("email", apiClient.b(R.id.email).j());
		params.put("sendNewsletter", apiClient.b(R.id.newsletter).b());
		params.put("source", "mobile");
		params.put("apiKey", SelnerixApp.getSecret());
		// The locale is also saved for the user once registration succeeds.
		params.put("locale", locale);

		// Shown before the request; RegisterCallback hides it on every outcome.
		final Dialog dialog  = LoginHelper.showLoadingDialog(activity, false);

		String url = ApiClient.endpoint("register").url();
		BaseRequest cb = new RegisterCallback(this, apiClient, username, password, locale, dialog);
		LoginHelper.fetchJsonWithParams(url, params, activity,
				false, true, cb);
	}

}
