/*
 * Builds each profile tab's fragment from UserProfileActivity state. The first tab gets an
 * own-profile flag and joins the activity's listeners. The two list tabs pick either a
 * MySelnerixFragment or a list loaded from an API URL keyed by screen name. The last tab gets a
 * follow fragment for that screen name. Icons and titles come from switches over the same four
 * positions. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page, which RefreshUserRunnable relies on.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.browse.InstructableListFragment;
import com.cyvatro.selnerix.browse.MySelnerixFragment;
import com.cyvatro.selnerix.browse.UserFollowFragment;
import com.cyvatro.selnerix.browse.UserProfileFragment;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.api.ApiClient;

/**
 * Four fixed tabs: profile, selnerix, favorites and following. The content of tabs 1 and 2
 * depends on isOwnProfile.
 */
public class ProfilePagerAdapter extends TabPagerAdapter {
	final UserProfileActivity activity;

	public ProfilePagerAdapter(UserProfileActivity activity, FragmentManager fm) {
		super(activity, fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		UserProfileFragment userProfileFragment;
		Fragment f;
		InstructableListFragment listFrag;
		switch (position) {
		case 0:
			f = userProfileFragment = new UserProfileFragment();
			Bundle tab1Args = new Bundle();
			tab1Args.putBoolean("user.isyou",
					activity.isOwnProfile);
			userProfileFragment.setArguments(tab1Args);
			// Registered so the activity's notifyListeners, called from UserLoadCallback, reaches
			// this fragment; every rebuild of this page calls add again.
			activity.listeners.add(userProfileFragment);
			break;

		case 1:
			// One's own profile uses MySelnerixFragment. Another user's published list comes
			// from getIblesByAuthor by screen name, with locale parameters.
			if (activity.isOwnProfile) {
				f = MySelnerixFragment.newInstance(
						R.drawable.icon_no_drafts, R.string.no_draft,
						1);
			} else {
				// The URL is built from the screen name plus the locale map through buildUrl().
				// The two setters below apply only to this list fragment.
				f = listFrag = InstructableListFragment
						.newInstance(ApiClient.forMethod("getIblesByAuthor")
								.addParam("screenName", activity.screenName)
								.addParams(AppHelper.getLocaleMap()).buildUrl(), false, "selnerix"
								, R.drawable.icon_no_published, R.string.no_result_search);
				listFrag.setUserLoggedIn(true);
				listFrag.setHideQueryBar(true);
			}
			break;
		case 2:
			// One's own favorites use MySelnerixFragment. Another user's favorites are
			// queried by screen name with locale parameters.
			if (activity.isOwnProfile) {
				f = MySelnerixFragment.newInstance(
						R.drawable.icon_no_favorites,
						R.string.no_favorite_ible_myself,
						3);
			} else {
				// Here the URL string comes from toString() on the builder, again with the screen
				// name and locale map.
				f = listFrag = InstructableListFragment.newInstance(ApiClient
						.forMethod("getFavorites").addParam("screenName", activity.screenName)
						.addParams(AppHelper.getLocaleMap()).toString(), false, "favorites"
						, R.drawable.icon_no_favorites, R.string.no_favorites_other);
				listFrag.setUserLoggedIn(true);
				listFrag.setHideQueryBar(true);
			}
			break;
		case 3:
			// Users tab.

			f = new UserFollowFragment();
			Bundle args = new Bundle();
			args.putString("screenName", activity.screenName);
			f.setArguments(args);

			break;
		default:
			// Positions outside 0..3 yield null; getCount keeps the pager inside that range.
			f = null;
			break;
		}
		
		return f;
	}

	@Override
	public int getCount() {
		return 4;
	}

	// icon of an unselected tab
	@Override
	public int getIconResId(int position) {
		// Unknown positions return 0, which is never a valid resource id.
		int resId = 0;
		switch (position) {
		case 0:
			resId = R.drawable.tab_profile_normal;
			break;
		case 1:
			resId = R.drawable.tab_selnerix_normal;
			break;
		case 2:
			resId = R.drawable.tab_favorites_normal;
			break;
		case 3:
			resId = R.drawable.tab_following_normal;
			break;
		}

		return resId;
	}

	@Override
	public int getActiveIcon(int position) {

		int resId = 0;
		switch (position) {
		case 0:
			resId = R.drawable.tab_profile_active;
			break;
		case 1:
			resId = R.drawable.tab_selnerix_active;
			break;
		case 2:
			resId = R.drawable.tab_favorites_active;
			break;
		case 3:
			resId = R.drawable.tab_following_active;
			break;
		}

		return resId;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager discard and re-request every page on notifyDataSetChanged, so tabs
		// follow a changed isOwnProfile or screenName.
		return POSITION_NONE;
	}

	@Override
    public CharSequence getPageTitle(int position) {
        // Unknown positions get an empty title.
        String pageTitle = "";
        switch (position) {
            case 0:
                pageTitle = activity.getString(R.string.label_profile);
                break;
            case 1:
                pageTitle = activity.getString(R.string.title_selnerix);
                break;
            case 2:
                pageTitle = activity.getString(R.string.label_favorites);
                break;
            case 3:
                pageTitle = activity.getString(R.string.title_following);
                break;
        }
        return pageTitle;
    }
}
