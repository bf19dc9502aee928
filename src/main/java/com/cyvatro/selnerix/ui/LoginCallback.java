/*
 * When the result is true, reloads the menu's profile after the call from the profile header
 * reports back; other results leave the menu as it is.
 */
package com.cyvatro.selnerix.ui;

import com.selnerix.android.BaseRequest;

class LoginCallback extends BaseRequest<Boolean> {

    final ProfileClickListener profileClick;

    LoginCallback(ProfileClickListener profileClick) {
        this.profileClick = profileClick;
    }

    @Override
    public void doCallback(String urlString, Boolean result, com.androidquery.callback.AjaxStatus response) {
        onLoginResult(urlString, result, response);
    }

    public void onLoginResult(String urlString, Boolean result, com.androidquery.callback.AjaxStatus response) {
        if (result)
            profileClick.menu.reloadProfile();
    }

}
