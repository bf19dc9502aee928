/*
 * Displays a user profile: name, follower count, interests, about text, image and counter rows.
 * For the viewer's own profile it shows an edit button, and for anyone else a follow control. The
 * user comes from a hosting UserProfileActivity if there is one, otherwise from JSON in saved
 * state. populateProfile fills the inflated view and can run again: after the editor returns with
 * request 255 the session is refreshed, and onComplete rereads the user and repopulates. Follow
 * results come back through FollowStateCallback, which writes into the user field.
 */
package com.cyvatro.selnerix.browse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.ui.FollowActionView;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends BaseFragment implements ActionCallback {
	/**
	 * Read from the arguments in onCreate, then replaced by populateProfile whenever a user is
	 * present.
	 */
	private boolean isOwnProfile = false;
	private View rootView;
	/**
	 * Package-visible so the helper listeners can read and update it; while it is null,
	 * populateProfile leaves the view unfilled.
	 */
	User user;
	private String userJson;
	
	public UserProfileFragment() {
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity takes priority; saved-state JSON is read only when the host is some
        // other activity.
        if (this.getActivity() instanceof UserProfileActivity) {
        	user = ((UserProfileActivity)this.getActivity()).getUserData();
        } else if (savedInstanceState != null)
            userJson = Util.getString(savedInstanceState, "user.json", null);        

        if (this.getArguments() != null)
        	isOwnProfile = this.getArguments().getBoolean("user.isyou");
        	        
        // userJson is set only from saved state, so this parse happens only on that path; a parse
        // failure sets user to null.
        if (!Util.isEmpty(userJson)) {
            user = parseUser(userJson);
        }
    }

    /**
     * Returns null when the text is not valid JSON or fromJSON throws JSONException, after
     * printing the stack trace; any other exception propagates to the caller.
     */
    public static User parseUser(final String content) {
        User u = null;
        try {
            u = new User();
            u.fromJSON(new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace();
            u = null;
        }
        return u;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.user_detail, container, false);
    	populateProfile();
        return rootView;
    }

    final void populateProfile() {
        if (user != null) {
        	// Ownership is decided again from the screen name, replacing the value read from the
        	// arguments.
        	this.isOwnProfile = UserProfileActivity.isSelf(user.getScreenName());
        	
            AQuery vf = new AQuery(rootView);

            vf.id(R.id.title).getTextView().setText(user.getScreenName());
            vf.id(R.id.followers).getTextView().setText(user.getFollowersCount() + " " + this.getString(R.string.lm_followers));
            vf.id(R.id.interest).getTextView().setText(user.getInterests());
            vf.id(R.id.about).getTextView().setText(user.getAbout());            
            // The image loads only when a URL exists; its callback moves the loaded drawable into
            // the action bar logo.
            if (user.getSquare3Url() != null)
                LoginHelper.loadImageWithCallback(
                        vf.id(R.id.image).getImageView(),
                        user.getSquare3Url().toString(),
                        null, new ProfileLogoUpdater(this, vf));
            
            LinearLayout lists = (LinearLayout)rootView.findViewById(R.id.info_lists);
            // Clearing the rows first lets a second run, from onComplete, rebuild them without
            // duplicates.
            lists.removeAllViews();
            
            addInfoRow(R.drawable.view, user.getViews(), this.getString(R.string.label_views), true);
            addInfoRow(R.drawable.like, user.getFavoritesCount(), this.getString(R.string.label_favorites), true);
            addInfoRow(R.drawable.comments, user.getCommentCount(), this.getString(R.string.label_comment_count), true);
            // The first three rows get a separator below them; this last row does not.
            addInfoRow(R.drawable.instructable, user.getSelnerixCount(), this.getString(R.string.app_name), false);
            
            if (isOwnProfile) {
            	vf.id(R.id.follow).getView().setVisibility(View.GONE);
            	vf.id(R.id.edit_profile).getView().setOnClickListener(new EditProfileClickListener(this));
            } else { 
            	FollowActionView fa = (FollowActionView)vf.id(R.id.follow).getView();
            	fa.setUser(this.getActivity(), user.getScreenName(), user.getId(), user.getFollowing(), true,
            			new FollowStateCallback(this));
            	
            	vf.id(R.id.edit_profile).getView().setVisibility(View.GONE);
            }
        }
    }
    
    private void addInfoRow(final int icon, final int count,
    		final String label, final boolean drawBottom) {
    	final TextView info = new TextView(getActivity());
    	LinearLayout lists = ((LinearLayout)rootView.findViewById(R.id.info_lists));
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.getDimensionPixelSize(R.dimen.navigate_tile_height));
    	info.setLayoutParams(params);
    	info.setGravity(Gravity.CENTER_VERTICAL);
    	info.setText(count + " " + label);
    	info.setTextColor(getResources().getColor(R.color.gray_text));
    	int textSize = (int)getResources().getDimension(R.dimen.default_ible_size);
    	info.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	
    	Drawable dr = getResources().getDrawable(icon);
    	// Example: a text size of 20 px gives a 32 px square icon drawn from x 20 to 52, followed
    	// by 40 px of padding before the text.
    	int width = (int)(1.6F * textSize);
    	dr.setBounds(textSize, 0, textSize + width, width);
    	info.setCompoundDrawables(dr, null, null, null);
    	info.setCompoundDrawablePadding(2 * textSize);
    	lists.addView(info);
    	
    	if (drawBottom) {
    		final View separator = new View(getActivity());
    		// The separator's height comes from Util.getPixels(1) and uses the background color.
    		separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getPixels(1)));
    		separator.setBackgroundColor(getResources().getColor(R.color.background_color));
    		lists.addView(separator);
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 255 is the request code used when opening the profile editor
        if (requestCode == 255) {
            // Refreshes the session through AppHelper.ensureUser, using a SessionRefreshTask built
            // around this fragment, which is the ActionCallback whose onComplete redraws the
            // profile.
            AppHelper.ensureUser(new SessionRefreshTask(this), true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onComplete() {
    	// Skipped once the fragment is detached; outside UserProfileActivity the existing user
    	// object is redrawn as it is.
    	if (this.getActivity() != null) {
    		if (this.getActivity() instanceof UserProfileActivity) {
    			user = ((UserProfileActivity)getActivity()).getUserData();
    			this.isOwnProfile = UserProfileActivity.isSelf(user.getScreenName());
    		}
    		
    		populateProfile();
    	}
    }
}
