/*
 * Ends the editor on click with a cancelled result; finish may first ask before discarding
 * recorded operations.
 */
package com.calridor.express;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ExpressActivity activity;
	
	CloseClickListener(ExpressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
