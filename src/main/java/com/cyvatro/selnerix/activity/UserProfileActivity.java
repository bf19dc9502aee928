/*
 * Profile screen for the signed-in user or another author, shown as pages of a ProfilePagerAdapter
 * that read the user through getUserData. On a fresh start the author record is requested, by
 * screen name when one is given, and delivered to UserLoadCallback; after a restore the user is
 * rebuilt from JSON kept in the state bundle. The activity is on the main event bus from onCreate
 * until onDestroy, and onComplete reloads the own user when an event completes.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.data.UserProfileDataProvider;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.WeakListenerList;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import org.json.JSONObject;

public class UserProfileActivity extends ActionBarBaseActivity implements UserProfileDataProvider,
        ActionCallback {

    ProfilePagerAdapter pagerAdapter;

    User user;

    /**
     * JSON form of user, written in onSaveInstanceState and read back in onCreate under
     * "user.json".
     */
    String userJson;

    /**
     * True when screenName is empty or equals the signed-in screen name, ignoring case.
     */
    boolean isOwnProfile;

    /**
     * Empty means the signed-in user's own profile.
     */
    String screenName = "";

    final WeakListenerList<ActionCallback> listeners = new WeakListenerList<ActionCallback>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int position = 0;

        // Registered before anything else; the matching remove is in onDestroy.
        EventBusHolder.getMainBus().add(this);

        // A restore rebuilds the user from the saved JSON and, when that succeeds, sends no
        // network request.
        boolean restored = false;
        if (savedInstanceState != null) {
            // Any failure to parse the saved JSON is caught below, leaving restored false so the
            // screen fetches the user again.
            userJson = Util.getString(savedInstanceState, "user.json", "");
            try {
                user = new User();
                user.fromJSON(new JSONObject(userJson));
                this.screenName = user.getScreenName();
                this.isOwnProfile = Util.isEmpty(this.screenName)
                        || this.screenName.equalsIgnoreCase(LoginHelper.getCurrentScreenName());
                restored = true;
            } catch (Exception ex) {

            }
        }
        if (!restored) {
            // A flag left by a login screen closed before this screen opened is not for this one.
            if (savedInstanceState == null) {
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("Back_from_Auth").commit();
            }
            // A restored screen skips this block, so position stays 0 there; here it comes from
            // the "category" extra, 0 when absent.
            this.screenName = Util.getString(this.getIntent().getExtras(), "screenName", "");
            this.isOwnProfile = Util.isEmpty(this.screenName)
                    || this.screenName.equalsIgnoreCase(LoginHelper.getCurrentScreenName());
            position = this.getIntent().getIntExtra("category", 0);
            // A loading dialog is shown only for another author's profile; the own profile starts
            // with AppHelper's current user instead.
            final Dialog dialog = isOwnProfile ? null : LoginHelper.showLoadingDialog(this, true);
            final UserLoadCallback callback = new UserLoadCallback(this, dialog);
            if (isOwnProfile) {
                user = AppHelper.getCurrentUser();
            }
            // With no screen name, showAuthor is sent without the parameter.
            if (!Util.isEmpty(screenName)) {
                LoginHelper.fetchJsonWithOptions(ApiClient.request("showAuthor")
                        .param("screenName", screenName).build(), this, isOwnProfile, true, callback);
            } else {
                LoginHelper.fetchJsonWithOptions(ApiClient.request("showAuthor").build(), this,
                        isOwnProfile, true, callback);
            }
        }

        // super.onCreate runs only after user, screenName and isOwnProfile are set and any request
        // has been sent.
        super.onCreate(savedInstanceState);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The own profile is titled with the title_you string, another author's profile with its
        // screen name.
        setTitle(this.isOwnProfile ? getString(R.string.title_you) : screenName);

        this.getSupportActionBar().setDisplayShowTitleEnabled(true);

        this.initViews();

        this.pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager());
        this.setPagerAdapter(pagerAdapter);

        this.getViewPager().setCurrentItem(position);
        // Up to three pages on each side of the current one are kept alive.
        this.getViewPager().setOffscreenPageLimit(3);

    }

    @Override
    protected void onResume() {
        super.onResume();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if( prefs.getBoolean("Back_from_Auth", false)){
            // The flag is removed before finishing so it does not close the next profile screen
            // opened as well.
            prefs.edit().remove("Back_from_Auth").commit();
        	finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user is serialized afresh, so a change made on this screen (a follow) is kept.
        if (this.user != null) {
            userJson = JsonModel.toJSON(this.user, false);
        }
        // When no user was ever loaded nothing is stored, and the next restore fetches the user
        // again.
        if (!Util.isEmpty(userJson)) {
            outState.putString("user.json", userJson);
        }
    }

    @Override
    public User getUserData() {
        return this.user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the main bus here matches the add in onCreate.
        this.listeners.clear();
        EventBusHolder.getMainBus().remove(this);
    }

    /**
     * Unlike isOwnProfile, an empty name counts as not the signed-in user; any other name is
     * compared with the current screen name, ignoring case.
     */
    public static boolean isSelf(String user) {
        if (Util.isEmpty(user)) {
            return false;
        } else {
            return user.equalsIgnoreCase(LoginHelper.getCurrentScreenName());
        }
    }

    @Override
    public void onComplete() {
        // Acts only once the pager exists and for the own profile opened without a screen name,
        // reloading the user through AppHelper.ensureUser with a RefreshUserRunnable.
        if (this.pagerAdapter != null && Util.isEmpty(this.screenName)) {
            AppHelper.ensureUser(new RefreshUserRunnable(this));
        }
    }
}
