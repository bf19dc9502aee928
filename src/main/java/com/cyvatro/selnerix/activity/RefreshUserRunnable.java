/*
 * Switches the profile screen to the signed-in user. It copies that user's screen name and object
 * into the activity, marks the profile as the user's own and re-serializes it to userJson. It then
 * notifies the adapter so all tabs rebuild.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.json.JsonModel;

class RefreshUserRunnable implements Runnable {
	final UserProfileActivity activity;

	RefreshUserRunnable(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
        activity.screenName = AppHelper.getCurrentUser()
                .getScreenName();

        activity.isOwnProfile = true;
        activity.user = AppHelper
                .getCurrentUser();
        try {
            activity.userJson = JsonModel.toJSON(
                    activity.user, false);
        } catch (Exception e) {

        }
        activity.pagerAdapter.notifyDataSetChanged();
    }
}
