package com.cyvatro.selnerix.utility;

import com.cyvatro.selnerix.data.User;
import com.selnerix.android.BaseRequest;

import org.json.JSONObject;

/**
 * Completes ensureUser by storing the loaded user and then running onLoaded.
 */
class UserLoadCallback extends BaseRequest {

	private final Runnable onLoaded;

	UserLoadCallback(Runnable r) {
		onLoaded = r;
	}

	@Override
	public void doCallback(String url, Object data, com.androidquery.callback.AjaxStatus response) {
		// The data must be a JSONObject or null, otherwise the cast throws.
		onUserLoaded(url, (JSONObject) data, response);
	}

	public void onUserLoaded(String requestId, JSONObject response, com.androidquery.callback.AjaxStatus apiResponse) {
		try {
			// The user is parsed first and only becomes currentUser if fromJSON succeeds.
			// onLoaded runs whenever a user is current, the earlier one if parsing failed.
			User user = new User();
			user.fromJSON(response);
			AppHelper.currentUser = user;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (onLoaded != null && AppHelper.currentUser != null)
			onLoaded.run();
	}
};
