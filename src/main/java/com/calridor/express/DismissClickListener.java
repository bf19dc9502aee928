/*
 * Dialog button handler that just dismisses the dialog it was clicked in, changing no activity
 * state.
 */
package com.calridor.express;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ExpressActivity activity;
	
	DismissClickListener(ExpressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
