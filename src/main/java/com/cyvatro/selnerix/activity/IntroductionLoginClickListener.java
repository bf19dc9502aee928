package com.cyvatro.selnerix.activity;

import android.view.View;

import com.selnerix.android.LoginHelper;

/**
 * Initiate the login process. Take the user to the main activity when finished.
 */
class IntroductionLoginClickListener implements View.OnClickListener {

    IntroductionLoginClickListener(IntroductionActivity a) {
        this.activity = a;
    }

    final IntroductionActivity activity;

    @Override
    public void onClick(View v) {
        activity.logGAEvent("login");
        // Categories are reloaded fresh. The callback moves on to the main activity whatever the
        // outcome.
        LoginHelper.loadCategoriesFresh(activity, true, new IntroductionLoginCallback(this));
    }

}
