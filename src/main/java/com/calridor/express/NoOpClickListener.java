/*
 * Dialog button handler that does nothing itself; the dialog still closes through its own button
 * handling.
 */
package com.calridor.express;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ExpressActivity activity;
	
	NoOpClickListener(ExpressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
