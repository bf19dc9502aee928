/*
 * Side menu panel for MainActivity. The constructor registers the view on both event buses,
 * inflates the menu, wires every item to one LeftMenuClickListener and the profile header to a
 * ProfileClickListener, and loads the profile or hides the header link. Profile loads are guarded
 * by the refreshing flag: loadProfile sets it and passes a ResetToggleRunnable to
 * AppHelper.ensureUser, while becoming visible clears it and loads again. That load is forced once
 * onComplete has set pendingRefresh. updateProfileView redraws the header from AppHelper's current
 * user.
 */
package com.cyvatro.selnerix.ui;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.EventBusHolder;
import com.cyvatro.selnerix.activity.MainActivity;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

public class LeftMenuView extends FrameLayout implements ActionCallback {
    
    MainActivity activity;
    /**
     * The user last taken from AppHelper; updateProfileView compares it by identity.
     */
    User user;
    /**
     * Set by onComplete and passed as the reload flag whenever the menu becomes visible.
     */
    boolean pendingRefresh = false;
    /**
     * While true, loadProfile ignores new requests.
     */
    boolean refreshing = false;
    
    public LeftMenuView(MainActivity activity) {
        super(activity);
        
        this.activity = activity;
        // Registers on both buses; onComplete below is this view's ActionCallback method.
        EventBusHolder.getIbleBus().add(this);
        EventBusHolder.getMainBus().add(this);
        LayoutInflater.from(activity).inflate(R.layout.left_menu_new, this);
        setBackgroundColor(-2236963);
        // One listener serves all eight items and tells them apart by view id.
        LeftMenuClickListener listener = new LeftMenuClickListener(this, activity);
        findViewById(R.id.lm_my_selnerix).setOnClickListener(listener);
        findViewById(R.id.lm_my_favorite).setOnClickListener(listener);
        findViewById(R.id.lm_my_following).setOnClickListener(listener);
        findViewById(R.id.lm_feedback).setOnClickListener(listener);
        findViewById(R.id.lm_settings).setOnClickListener(listener);
        findViewById(R.id.lm_about).setOnClickListener(listener);
        findViewById(R.id.lm_logout).setOnClickListener(listener);
        findViewById(R.id.lm_create).setOnClickListener(listener);
        // Layouts without a user_profile header skip all profile wiring.
        if( findViewById(R.id.user_profile) != null){
            findViewById(R.id.user_profile).setOnClickListener(new ProfileClickListener(this));
            // A non-empty current screen name decides between loading the profile and hiding the
            // link.
            if (!Util.isEmpty(LoginHelper.getCurrentScreenName())) {
                reloadProfile();
            } else {
                new com.androidquery.AQuery(this).id(R.id.view_profile).getView().setVisibility(View.GONE);
            }
        }
    }
    
    public void sendFeedback() {
        Account account = LoginHelper.getAccount();
        // With no account, the fixed label "logged out user" goes into the body instead.
        if (account != null) {
            sendFeedbackEmail(account.name);
        } else {
            sendFeedbackEmail("logged out user");
        }
    }
    
    private void sendFeedbackEmail(String accountName) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String appversion = SelnerixApp.getVersionName();
        String androidVersion = Build.VERSION.RELEASE;
        // ACTION_SENDTO with a mailto URI targets email apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:service@feedback.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_email_title));
        // Leading blank lines leave room to type above the hint; the separator then precedes
        // username, app version, device and Android version.
        intent.putExtra(Intent.EXTRA_TEXT,
                "\n\n\n\n\n\n" + getResources().getString(R.string.feedback_hint_text) +
                        "-------------------------------------------------\nUsername: " + accountName +
                        "\nApp version: " + appversion + "\nDevice: " + manufacturer + " " + model +
                        "\nAndroid version: " + androidVersion);
        activity.startActivity(intent);
    }

    private void loadProfile(boolean reload) {
        // Drops the request while a load is running; a reset from the ResetToggleRunnable or
        // onVisibilityChanged allows the next one.
        if (!refreshing) {
            refreshing = true;
            AppHelper.ensureUser(new ResetToggleRunnable(this), reload);
        }
    }
    
    final void reloadProfile() {
        // Passes false, so this path never forces a reload.
        loadProfile(false);
    }
    
    /**
     * Redraws for a newly loaded user (e.g. after a profile save) or a name other than the shown
     * one; the name check ignores case.
     */
    final void updateProfileView() {
        User shown = user;
        // Replaces the stored user even when nothing is redrawn below.
        user = AppHelper.getCurrentUser();
        com.androidquery.AQuery vf = new com.androidquery.AQuery(this);
        // Only refresh when a user with a screen name is loaded and it is new or differs from the shown one
        if (user != null && !Util.isEmpty(user.getScreenName()) && (user != shown
                || !user.getScreenName().equalsIgnoreCase(vf.id(R.id.user_name).getTextView().getText().toString()))) {
            vf.id(R.id.user_name).getTextView().setText(user.getScreenName());
            // Loads the avatar from the user's square3 URL.
            LoginHelper.loadImageFromUri(vf.id(R.id.image).getImageView(), user.getSquare3Url(), null);
            vf.id(R.id.view_profile).getView().setVisibility(View.VISIBLE);
        }

    }
    
    final void openActivity(Class activityClass) {
        // A null arg means no extra is added.
        openActivityWithExtra(activityClass, null, 0);
    }
    
    /**
     * The extra is added only when arg is set, so openActivity passes none. For "category" the
     * current screen name is added too; the values used are 0 profile, 1 own Selnerix, 2
     * favorites and 3 following.
     */
    final void openActivityWithExtra(Class activityClass, String arg, int value) {
        Intent intent = new Intent(activity, activityClass);
        if (arg != null) {
            intent.putExtra(arg, value);
        }
        // equalsIgnoreCase returns false for null, so openActivity takes the else branch.
        if ("category".equalsIgnoreCase(arg)) {
            intent.putExtra("screenName", LoginHelper.getCurrentScreenName());
            activity.startActivity(intent);
            // Both branches start the activity and then close the menu.
            activity.hideMenu();
        } else {
            activity.startActivity(intent);
            activity.hideMenu();
        }
    }
    
    
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Clears the guard on every show, so a load can start even if an earlier one never
            // reset it.
            refreshing = false;
            if (!Util.isEmpty(LoginHelper.getCurrentScreenName())) {
                // Forces a reload once onComplete has set pendingRefresh.
                loadProfile(pendingRefresh);
            } else {
                com.androidquery.AQuery vf = new com.androidquery.AQuery(this);
                // Logged-out state: default icon, login label, and no profile link.
                vf.id(R.id.image).getImageView().setImageResource(R.drawable.icon_profile);
                vf.id(R.id.user_name).getTextView().setText(R.string.label_login);
                vf.id(R.id.view_profile).getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onComplete() {
        // Only marks that the next show should force a reload; nothing loads now.
        pendingRefresh = true;
    }
}
