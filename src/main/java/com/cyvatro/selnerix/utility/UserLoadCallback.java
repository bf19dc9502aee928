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
			// currentUser is replaced before parsing. If fromJSON throws, it keeps whatever was
			// set so far and onLoaded is not run.
			AppHelper.currentUser = new User();
			AppHelper.currentUser.fromJSON(response);
			if (onLoaded != null)
				onLoaded.run();
		} catch (Exception e) {
		}
	}
};
