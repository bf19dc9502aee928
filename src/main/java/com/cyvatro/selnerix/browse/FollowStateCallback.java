/*
 * Handles the result of a follow action by storing the returned Boolean as the following flag on
 * the profile fragment's user; the code and status arguments are ignored.
 */
package com.cyvatro.selnerix.browse;

import com.androidquery.callback.AjaxStatus;
import com.selnerix.android.BaseRequest;

class FollowStateCallback extends BaseRequest {
	final UserProfileFragment owner;

	FollowStateCallback(final UserProfileFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void doCallback(String code,
			Object object, AjaxStatus response) {
		applyFollowing(code, (Boolean)object, response);
	}
	
	public void applyFollowing(final String code, final Boolean value, final AjaxStatus response) {
		owner.user.setFollowing(value);
	}
}
