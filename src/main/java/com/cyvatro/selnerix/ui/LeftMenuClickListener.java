/*
 * Handles taps on every left-menu item. The tapped view is disabled and re-enabled a second later,
 * then the view id picks a screen to open, the feedback email, or logout. Most branches log an
 * analytics event; logout does not.
 */
package com.cyvatro.selnerix.ui;

import android.accounts.AccountManager;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.activity.LanguageSettingsActivity;
import com.cyvatro.selnerix.activity.MainActivity;
import com.cyvatro.selnerix.activity.PreferencesActivity;
import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.selnerix.android.AuthenticatorActivity;
import com.selnerix.android.LoginHelper;

class LeftMenuClickListener implements View.OnClickListener {
    
    final LeftMenuView menu;
    private final MainActivity activity;
    
    LeftMenuClickListener(LeftMenuView menu, MainActivity activity) {
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        // ClickEnabler turns the view back on after 1000 ms, so repeat taps in that second are
        // ignored.
        view.postDelayed(new ClickEnabler(this, view), 1000);
        
        switch (view.getId()) {
            case R.id.lm_my_selnerix:
                // Category 1 opens the user's own Selnerix list; 2 and 3 below open favorites and
                // following.
                menu.openActivityWithExtra(UserProfileActivity.class, "category", 1);
                BaseActivity.logGAEvent("menu", "Left Menu", "my selnerix");
                break;
            case R.id.lm_my_favorite:
                menu.openActivityWithExtra(UserProfileActivity.class, "category", 2);
                BaseActivity.logGAEvent("menu", "Left Menu", "favorite");

                break;
            case R.id.lm_my_following:
                menu.openActivityWithExtra(UserProfileActivity.class, "category", 3);
                BaseActivity.logGAEvent("menu", "Left Menu", "follow");

                break;
            case R.id.lm_feedback:
                menu.sendFeedback();
                // Closes the menu here because sendFeedback does not, while openActivity closes it
                // itself.
                activity.hideMenu();
                BaseActivity.logGAEvent("menu", "Left Menu", "feedback");
                break;
            case R.id.lm_settings:
                menu.openActivity(LanguageSettingsActivity.class);
                BaseActivity.logGAEvent("menu", "Left Menu", "settings");

                break;
            case R.id.lm_about:
                menu.openActivity(PreferencesActivity.class);
                BaseActivity.logGAEvent("menu", "Left Menu", "about_us");

                break;
            case R.id.lm_logout:
                AccountManager am = AccountManager.get(activity);
                // Logs out through the account manager before clearing the session.
                AuthenticatorActivity.logout(am, activity);
                activity.hideMenu();
                LoginHelper.clearSession();
                // Clears the shown user, so the next updateProfileView treats any loaded user as
                // new.
                menu.user = null;
                break;
            case R.id.lm_create:
                menu.openActivity(CreateActivity.class);
                BaseActivity.logGAEvent("menu", "Left Menu", "Ible_Create");
                break;
            default:
                break;
        }
    }
}
