/*
 * Reloads the current user from AppHelper into the profile fragment, then repopulates the profile.
 * This order lets populateProfile see the new user.
 */
package com.cyvatro.selnerix.browse;

import com.cyvatro.selnerix.utility.AppHelper;

class SessionRefreshTask implements Runnable {
    final UserProfileFragment owner;

    SessionRefreshTask(UserProfileFragment userprofilefragment) {
        owner = userprofilefragment;
    }

    @Override
    public void run() {
        owner.user = AppHelper.getCurrentUser();
        owner.populateProfile();
    }
}
