/*
 * Ends the login flow by sending the introduction screen on to the main activity. doCallback casts
 * the result to Boolean, so a non-Boolean result throws before that.
 */
package com.cyvatro.selnerix.activity;

import com.selnerix.android.BaseRequest;

/**
 * Return to the MainActivity once the login process has finished.
 */
class IntroductionLoginCallback extends BaseRequest {

    IntroductionLoginCallback(IntroductionLoginClickListener aa) {
        parent = aa;
    }

    final IntroductionLoginClickListener parent;

    @Override
    public void doCallback(String actionUri, Object results, com.androidquery.callback.AjaxStatus response) {
        handleLoginResult(actionUri, (Boolean) results, response);

    }

    /**
     * Ignores all its arguments: success and failure alike lead to goToMain.
     */
    public void handleLoginResult(String actionUri, Boolean results, com.androidquery.callback.AjaxStatus response) {
        parent.activity.goToMain();
    }
}
