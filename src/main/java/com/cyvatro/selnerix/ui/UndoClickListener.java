/*
 * Click handler for the undo button: it shows the owner's progress state, then calls the
 * subclass's undoAction with the undo result callback.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.view.View;

import com.selnerix.android.BaseRequest;

class UndoClickListener implements View.OnClickListener {

	final ToggleActionView owner;
	private final Context context;
	private final BaseRequest callback;

	UndoClickListener(ToggleActionView owner, Context context, BaseRequest callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		owner.showProgress();
		owner.undoAction(context, callback);
	}
}
