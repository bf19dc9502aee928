/*
 * Loads pages of items for a list fragment. When the feed needs a signed-in user and nobody is
 * signed in, it swaps the list for the login view. Otherwise it builds a paged API request whose
 * filters come from the fragment's tab, search words and channel. Results go through the inherited
 * default JSON callback, keyed by callbackKey, which receives the reset flag.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;
import android.view.View;

import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

class ExploreFeedManager extends RefreshableInfiniteFeedManager<Instructable> {
	private final boolean requiresLogin;
	private final String callbackKey;
	
	final InstructableListFragment fragment;
	private final String category;

	ExploreFeedManager(InstructableListFragment lwt, Activity parent,
			Class<Instructable> type, boolean requiresLogin, String category, String callbackKey) {
		super(parent, type);
		this.fragment = lwt;
		this.requiresLogin = requiresLogin;
		this.category = category;
		this.callbackKey = callbackKey;
	}

	@Override
	protected void loadItems(int page, int pageSize, boolean reset) {
		// onRefreshComplete still runs without a user, so the refresh cycle is closed even though
		// no request is sent.
		if (requiresLogin && LoginHelper.getCurrentUser() == null) {
			fragment.listView.setVisibility(View.GONE);
			fragment.loginView.setVisibility(View.VISIBLE);
			this.onRefreshComplete();
		} else {
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.loginView.setVisibility(View.GONE);
			// A failed load left the network error in the empty view; this load shows the list's
			// own message again if it finds nothing.
			((EmptyResultView) getEmptyView()).showMessage(fragment.getArguments().getInt("messageId"),
					fragment.getArguments().getInt("imageId"));
			// The constructor's category string is used as the request URL; the channel filter
			// comes from the fragment's own category field instead.
			ApiClient req = ApiClient.fromUrl(category)
					.setOffset(page).setLimit(pageSize).withContext(fragment.getActivity());
			
			// The first tab requests featured items; every other tab requests the most recent
			// ones.
			if (fragment.isFirstTab) req.addParam("featured", "true");
			else req.addParam("sort", "recent");
			
			// Empty search words or channel add no parameter at all, so the request stays
			// unfiltered.
			if (!Util.isEmpty(fragment.keywords))
				req.addParam("search", fragment.keywords);
			
			if (!Util.isEmpty(fragment.category))
				req.addParam("channel", fragment.category);
			
			LoginHelper.fetchJsonWithOptions(req.build(), fragment.getActivity(),
					requiresLogin, true, defaultJSONCallback(reset, callbackKey));
		}
	}
}
