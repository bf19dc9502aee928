/*
 * Holds the LoginActivity passed in and calls its finish() on every click; which view was tapped
 * makes no difference.
 */
package com.calridor;

import android.view.View;

/**
 * The com.calridor.BackClickListener: the back bar of the login page closes it.
 */
class BackClickListener implements View.OnClickListener {
	final LoginActivity activity;

	BackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
