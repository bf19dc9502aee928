/*
 * Receives the result of the Facebook feed post made by FacebookShareHelper. It shows a success or
 * error toast, logs the outcome and finishes the sharing activity in every case.
 */
package com.selnerix.android;

import android.util.Log;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.BaseActivity;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONObject;

class ShareRequestCallback implements Request.Callback {
	final FacebookShareHelper helper;

	ShareRequestCallback(FacebookShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCompleted(Response response) {
		// Reading the post id is only a check. A missing graph object or id is logged and does not
		// change the outcome below.
		try {
			GraphObject go = response.getGraphObject();
			JSONObject jso = go.getInnerJSONObject();
			jso.getString("id");
		} catch (Exception e) {
			Log.i("auth", "JSON error " + e.getMessage());
		}
		// Success means the response is non-null and has no error.
		if ((response != null) && ((response == null) || (response.getError() == null))) {
			Toast.makeText(helper.activity,
					R.string.facebook_share_sucess,
					Toast.LENGTH_SHORT).show();

			BaseActivity.logGAEvent("share created", "Facebook", "succeed");

			helper.activity.finish();
		} else {
			// An error response shows the service's error message, while a null response shows the
			// session-failed string.
			if (response != null) {
				FacebookRequestError error = response.getError();
				Toast.makeText(
						helper.activity.getApplicationContext(),
						error.getErrorMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						helper.activity.getApplicationContext(),
						helper.activity.getString(
								R.string.facebook_session_failed),
						Toast.LENGTH_SHORT).show();
			}

			BaseActivity.logGAEvent("share created", "Facebook", "error");

			helper.activity.finish();
		}
	}
}
