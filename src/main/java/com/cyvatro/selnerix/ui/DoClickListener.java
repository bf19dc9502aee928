/*
 * Click handler for the do button: it hides both buttons behind the progress indicator, then hands
 * the subclass's doAction the result callback it was built with.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.view.View;

import com.selnerix.android.BaseRequest;

class DoClickListener implements View.OnClickListener {

	final ToggleActionView owner;
	private final Context context;
	private final BaseRequest callback;

	DoClickListener(ToggleActionView owner, Context context, BaseRequest callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		owner.showProgress();
		owner.doAction(context, callback);
	}
}
