/*
 * Shows one of the user's own lists (drafts, published or favorites) in a pull-to-refresh list
 * driven by a MySelnerixFeedManager. newInstance sets the starting mode, the mode is saved across
 * recreation, and the filter tab switches between drafts and published. Each switch updates the
 * empty view and the adapter, then refreshes the feed. Favorites mode hides the tab bar. The feed
 * manager is created in onCreateView and destroyed in onDestroy.
 */
package com.cyvatro.selnerix.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.adapter.InstructableListAdapter;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.widget.EmptyResultView;

import java.util.ArrayList;

public class MySelnerixFragment extends FilteredListFragment {

	private RefreshableInfiniteFeedManager<Instructable> feed;
	private InstructableListAdapter adapter;
	private boolean showingDrafts;
	private View rootView;
	private EmptyResultView emptyView;
	// 1 = drafts, 2 = published, 3 = favorites
	int mode;

	public static MySelnerixFragment newInstance(final int imageId, final int messageId, final int mode) {
		MySelnerixFragment f = new MySelnerixFragment();
		Bundle args = new Bundle();
		args.putInt("messageId", messageId);
		args.putInt("imageId", imageId);
		f.setArguments(args);
		// mode is kept in a field, not in the arguments, so after recreation it comes only from
		// saved state.
		f.mode = mode;
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("detail.mode", mode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key falls back to drafts mode.
			mode = savedInstanceState.getInt("detail.mode", 1);
		}
	}

	@Override
	public void onIndexChanged(int idx) {
		// Index 0 selects drafts; any other index selects published items.
		showingDrafts = idx == 0;
		if (!showingDrafts) {
			mode = 2;
			emptyView.showMessage(R.string.no_published_ible, R.drawable.icon_no_published);
		} else {
			mode = 1;
			emptyView.showMessage(R.string.no_draft, R.drawable.icon_no_drafts);
		}

		if (adapter != null) adapter.setViewMode(mode);
		feed.refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Drafts mode reloads on every start, which picks up local draft files written while the
		// fragment was stopped; feed is still null before the first onCreateView.
		if (feed != null
				&& mode == 1) feed.refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_selnerix, container, false);

		int messageId = getArguments().getInt("messageId");
		int imageId = getArguments().getInt("imageId");

		emptyView = (EmptyResultView) rootView.findViewById(R.id.empty);
		emptyView.showMessage(messageId, imageId);
		if (mode == 3) {
			rootView.findViewById(R.id.query_bar).setVisibility(View.GONE);
		}

		feed = new MySelnerixFeedManager(this, getActivity(),
				Instructable.class);

		feed.setPageSize(400);

		com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase listView = (com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase) rootView
				.findViewById(R.id.feed);

		final ArrayList<Instructable> items = new ArrayList<Instructable>();

		// The adapter receives the mode at creation; onIndexChanged keeps it in step afterward.
		adapter = new InstructableListAdapter(getActivity(), items, feed,
				new InstructableClickListener(this), mode);

		feed.manage(listView, adapter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (feed != null) {
			feed.destroy();
			feed = null;
		}
	}

	@Override
	protected View getContentView() {
		return rootView;
	}
}
