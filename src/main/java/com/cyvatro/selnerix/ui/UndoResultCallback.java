/*
 * Handles the result of an undo request. A true result returns the owner to do state, toasts the
 * undo success message and passes false to the outer callback. Anything else shows an error toast
 * and restores undo state.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

class UndoResultCallback extends BaseRequest {

	final ToggleActionView owner;
	private final Context context;
	private final BaseRequest callback;

	UndoResultCallback(ToggleActionView owner, Context context, BaseRequest callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doCallback(String url, Object data, com.androidquery.callback.AjaxStatus response) {
		onResult(url, (Boolean) data, response);
	}

	public void onResult(String requestId, Boolean response, com.androidquery.callback.AjaxStatus apiResponse) {
		if (response != null && response) {
			owner.showDoState();
			Toast.makeText(context, owner.getUndoSuccessMessage(), Toast.LENGTH_LONG).show();
			// False here is the new done status, not a failure signal.
			if (callback != null)
				callback.doCallback(null, false, null);
		} else {
			String errMsg = owner.getContext().getString(R.string.error_network_generic);
			LoginHelper.showErrorToast(context, apiResponse, errMsg);
			// Progress is hidden here by showUndoState, and by showDoState in the success branch.
			owner.showUndoState();
		}
	}
}
