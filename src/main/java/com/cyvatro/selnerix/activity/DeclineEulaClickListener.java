/*
 * Decline button of the EULA dialog: it logs a disagree event and clears the shared showing flag,
 * then kills the app's own process.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;
import android.os.Process;

class DeclineEulaClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	DeclineEulaClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.logGAEvent("license agreement", "agree", "disagree");
        BaseActivity.sShowingEula = false;
        Process.killProcess(Process.myPid());
    }
}
