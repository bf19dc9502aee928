/*
 * Clears the static sShowingEula flag whenever the EULA dialog is dismissed, so a later checkEula
 * can show it again.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

class EulaDismissListener implements DialogInterface.OnDismissListener {
	final BaseActivity activity;

	EulaDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onDismiss(DialogInterface dialog) {
        BaseActivity.sShowingEula = false;
    }
}
