/*
 * Dialog button listener that closes CreateActivity, the counterpart of CreateCancelListener,
 * which leaves it open.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

class CreateFinishListener implements DialogInterface.OnClickListener {
    final CreateActivity activity;

    CreateFinishListener(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
