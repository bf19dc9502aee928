/*
 * Handles taps on the menu's profile header. With a non-empty current screen name it opens the
 * user's profile as category 0. Otherwise it calls LoginHelper.loadCategoriesFresh with a
 * LoginCallback, which reloads the profile on a true result.
 */
package com.cyvatro.selnerix.ui;

import android.view.View;

import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

class ProfileClickListener implements View.OnClickListener {
    
    final LeftMenuView menu;
    
    ProfileClickListener(LeftMenuView menu) {
        this.menu = menu;
    }
    
    @Override
    public void onClick(View view) {
        if (!Util.isEmpty(LoginHelper.getCurrentScreenName()))
            menu.openActivityWithExtra(UserProfileActivity.class, "category", 0);
        else
            LoginHelper.loadCategoriesFresh(menu.activity, true, new LoginCallback(this));

    }
}
