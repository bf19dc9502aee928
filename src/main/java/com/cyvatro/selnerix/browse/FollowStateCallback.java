package com.cyvatro.selnerix.browse;

import com.a.b.d;
import com.selnerix.android.BaseRequest;

/**
 * Stores the follow state sent back by the follow control on the shown user; only the value is
 * used.
 */
class FollowStateCallback extends BaseRequest {
	final UserProfileFragment owner;

	FollowStateCallback(final UserProfileFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void doCallback(String code,
			Object object, d response) {
		applyFollowing(code, (Boolean)object, response);
	}
	
	public void applyFollowing(final String code, final Boolean value, final d response) {
		owner.user.setFollowing(value);
	}
}
