/*
 * Receives the login result started by LoginClickListener. On success, it reaches the list
 * fragment through the listener's owner, hides the login panel, shows the list and refreshes the
 * feed.
 */
package com.cyvatro.selnerix.browse;

import android.view.View;

import com.selnerix.android.BaseRequest;

class LoginCallback extends BaseRequest {

    final LoginClickListener owner;

    LoginCallback(LoginClickListener loginclicklistener) {
        super();
        owner = loginclicklistener;
    }

    @Override
    public void doCallback(String url, Object result, com.androidquery.callback.AjaxStatus status) {
        // The result is cast to Boolean, so any other type fails here.
        onLoginResult(url, (Boolean)result, status);
    }

    public void onLoginResult(String url, Boolean success, com.androidquery.callback.AjaxStatus status) {
        if(success.booleanValue()) {
            owner.owner.loginView.setVisibility(View.GONE);
            owner.owner.listView.setVisibility(View.VISIBLE);
            owner.owner.feedManager.refresh();
        }
    }
}
