package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

import com.selnerix.android.AuthenticatorActivity;

/**
 * Create the signup activity to build a new account.
 */
class IntroductionSignupClickListener implements View.OnClickListener {

    IntroductionSignupClickListener(IntroductionActivity a) {
        this.activity = a;
    }

    final IntroductionActivity activity;

    @Override
    public void onClick(View v) {
        //attention! GA tracking event "signup"
        activity.logGAEvent("signup");
        // The event is logged before the signup screen opens, so it counts taps even if signup is
        // abandoned.
        Intent intent = new Intent(activity, AuthenticatorActivity.class);
        intent.putExtra("app.auth.type", 2);
        // The result returns to this activity's onActivityResult with request code 255.
        activity.startActivityForResult(intent, 255);
    }

}
