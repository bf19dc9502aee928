/*
 * Request callback that records a follow result on a user: doCallback casts the result to Boolean,
 * and onFollowChanged stores it as the user's following flag.
 */
package com.cyvatro.selnerix.adapter;

import com.cyvatro.selnerix.data.User;
import com.androidquery.callback.AjaxStatus;
import com.selnerix.android.BaseRequest;

class FollowCallback extends BaseRequest {

    private final User user;

    FollowCallback(User user) {
        this.user = user;
    }

    @Override
    public void doCallback(String url, Object result, AjaxStatus request) {
        onFollowChanged(url, (Boolean) result, request);
    }

    public void onFollowChanged(String url, Boolean result, AjaxStatus request) {
        user.setFollowing(result);
    }
}
