/*
 * Handles the result of a do request for a ToggleActionView. A true result switches the view to
 * undo state, shows the do success toast and passes true to the outer callback. A null or false
 * result shows an error toast and restores do state.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

class DoResultCallback extends BaseRequest {

	final ToggleActionView owner;
	private final Context context;
	private final BaseRequest callback;

	DoResultCallback(ToggleActionView owner, Context context, BaseRequest callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doCallback(String url, Object data, com.androidquery.callback.AjaxStatus response) {
		// Casts the payload to Boolean before forwarding; a null payload stays null and takes the
		// failure branch.
		onResult(url, (Boolean) data, response);
	}

	public void onResult(String requestId, Boolean response, com.androidquery.callback.AjaxStatus apiResponse) {
		if (response != null && response) {
			owner.showUndoState();
			Toast.makeText(context, owner.getDoSuccessMessage(), Toast.LENGTH_LONG).show();
			// True is the new done status, and it is sent only when the caller supplied a
			// callback.
			if (callback != null)
				callback.doCallback(null, true, null);
		} else {
			String errMsg = owner.getContext().getString(R.string.error_network_generic);
			LoginHelper.showErrorToast(context, apiResponse, errMsg);
			owner.showDoState();
		}
		// Runs after either branch, so the progress indicator ends hidden whatever the outcome.
		owner.findViewById(R.id.progress).setVisibility(View.GONE);
	}
}
