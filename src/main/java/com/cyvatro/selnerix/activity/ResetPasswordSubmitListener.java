package com.cyvatro.selnerix.activity;

import android.view.View;

/**
 * Catch a click from the submit button to send off a request to reset the password.
 */
class ResetPasswordSubmitListener implements View.OnClickListener {

    ResetPasswordSubmitListener(ResetPasswordActivity a) {
        activity = a;
    }

    final ResetPasswordActivity activity;


    /**
     * The request and any checks before it live in submitReset.
     */
    public void onClick(View v) {
        activity.submitReset();

    }

}
