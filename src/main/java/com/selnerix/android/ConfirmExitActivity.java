/*
 * Base activity that intercepts the back button. When shouldConfirmExit returns true, which is the
 * default, it shows an OK/Cancel dialog: OK finishes the activity and Cancel leaves it open.
 * Subclasses override shouldConfirmExit to skip the dialog and getConfirmMessageId to change its
 * body text.
 */
package com.selnerix.android;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;
import com.selnerix.android.stupid.Util;

public abstract class ConfirmExitActivity extends ActionBarSpinnerActivity {

    protected boolean shouldConfirmExit() {
        return true;
    }

    protected int getConfirmMessageId() {
        return R.string.edit_confirm_page;
    }

	@Override
	public void onBackPressed() {
        if (shouldConfirmExit()) {
            Util.confirm(this,
                         getString(R.string.label_leave_create),
                         getString(getConfirmMessageId()),
                         getString(android.R.string.ok), new ConfirmExitOkListener(this),
                         getString(android.R.string.cancel), new ConfirmExitCancelListener(this)
                         );
        } else {
            // Without confirmation, the normal back handling runs at once.
            super.onBackPressed();
        }
	}
}
