/*
 * Shows a profile's following or followers list in one feed, switched by a FilterTab: index 0
 * selects following and any other index selects followers. The fragment holds the screenName and
 * showFollowing state that UserFollowFeedManager reads on each load. Changing the tab therefore
 * only flips the flag and refreshes.
 */
package com.cyvatro.selnerix.browse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.adapter.UserAdapter;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.cyvatro.selnerix.widget.FilterTab;
import com.cyvatro.selnerix.widget.IndexChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.selnerix.android.ItemClickListener;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

public class UserFollowFragment extends BaseFragment implements IndexChangeListener {
	String feedType;
	boolean showFollowing = true;
	String screenName = "";
	private RefreshableInfiniteFeedManager<User> feedManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, not in setArguments, which the fragment manager skips when it recreates the
		// fragment after a turn.
		Bundle args = getArguments();
		screenName = Util.getString(args, "screenName", "");
		// Compares case-insensitively with the signed-in user's screen name.
		isOwnProfile = screenName.equalsIgnoreCase(LoginHelper.getCurrentScreenName());
	}
	private boolean isOwnProfile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.feed_list, container, false);
		EmptyResultView emptyView = (EmptyResultView)root.findViewById(R.id.empty);
		FilterTab filterTab = (FilterTab)root.findViewById(R.id.query_bar);
		filterTab.setListener(this);
		
		// The empty view goes to the feed manager, which sets its message on every load.
		feedManager = new UserFollowFeedManager(this, getActivity(), User.class, emptyView);
		
		PullToRefreshAdapterViewBase feedView = (PullToRefreshAdapterViewBase)root.findViewById(R.id.feed);
		// The adapter starts empty, and items arrive through the feed manager.
		List<User> initialItems = new ArrayList<User>(0);
		UserAdapter adapter = new UserAdapter(getActivity(), initialItems, feedManager, 
				UserFollowFragment.createUserClickHandler(getActivity()));
		feedManager.manage(feedView, adapter);
		
		return root;
	}

	/**
	 * Static and needing only a context, so callers can build the handler without a fragment
	 * instance.
	 */
	public static ItemClickListener<User> createUserClickHandler(Context context) {
		return new UserClickHandler(context);
	}
	@Override
	public void onIndexChanged(int index) {
		// The refresh reloads using the new flag, and the feed manager switches the response key
		// and empty message to match.
		showFollowing = (index==0);
		feedManager.refresh();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Nulled after destroy() so the destroyed manager is not reused.
	    if (feedManager != null) {
	      feedManager.destroy();
	      feedManager = null;
	    }
	}
}
