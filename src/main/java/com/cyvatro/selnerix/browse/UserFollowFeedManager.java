/*
 * Feed manager for UserFollowFragment that loads either the users a profile follows or its
 * followers, as chosen by the fragment's showFollowing flag. Each load picks the API action,
 * records the matching response key in the fragment's feedType and updates the empty message. It
 * then requests the page for the fragment's screenName.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

class UserFollowFeedManager extends RefreshableInfiniteFeedManager<User> {
	
	private final EmptyResultView emptyView;
	final UserFollowFragment owner;
	
	UserFollowFeedManager(UserFollowFragment userfollowfragment, Activity activity, Class itemClass, 
	    EmptyResultView emptyresultview) {
		super(activity, itemClass);
	    owner = userfollowfragment;
	    
		emptyView = emptyresultview;
	}
	
	@Override
	protected void loadItems(int listSize, int pageSize, boolean ptrEvent) {
		String action = null;
		// feedType is also the JSON key the callback reads, so the action, the key and the message
		// always switch together.
		if(owner.showFollowing) {
			action = "getSubscriptions";
			owner.feedType = "subscriptions";
			emptyView.showMessage(R.string.no_following_other, R.drawable.icon_no_about_following);
		} else {
			action = "getFollowers";
			owner.feedType = "followers";
			emptyView.showMessage(R.string.no_follower_other, R.drawable.icon_no_about_follower);
		} 
		
		LoginHelper.fetchJsonWithOptions(
				ApiClient.forAction(action).addParam("screenName", owner.screenName).setLimit(pageSize).setOffset(listSize).build(),
				owner.getActivity(), false, true, 
				defaultJSONCallback(ptrEvent, owner.feedType));
	}
}
