/*
 * Response handler for loading a profile user. The response is cast to JSONObject, parsed into a
 * new User and stored on the activity together with its serialized JSON, and then the activity's
 * listeners are notified. Exceptions from parsing or serializing are logged as fatal, and the
 * progress dialog is closed in every case.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import org.json.JSONObject;

class UserLoadCallback extends BaseRequest {
	final UserProfileActivity activity;
	private final Dialog dialog;

	UserLoadCallback(UserProfileActivity activity,
                        final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doCallback(String token, Object data, com.androidquery.callback.AjaxStatus apiResponse) {
		onUserLoaded(token, (JSONObject)data, apiResponse);

	}

	public void onUserLoaded(String token, JSONObject data,
                             com.androidquery.callback.AjaxStatus apiResponse) {

		try {
			User user = new User();
			user.fromJSON(data);
			activity.user = user;
			// activity.user is already assigned, so if toJSON throws, the new user stays while
			// userJson and the listeners are left unchanged.
			activity.userJson = JsonModel.toJSON(activity.user, false);
			activity.listeners.notifyListeners();

		} catch (Exception e) {
			TrackingLogger.logFatal(e);
		} finally {
			// The finally block closes the dialog even when parsing throws.
			Util.dismissDialog(dialog);
		}
	}

}
