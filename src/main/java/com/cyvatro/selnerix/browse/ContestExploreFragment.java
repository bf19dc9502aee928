/*
 * Lists contests in a pull-to-refresh feed, filtered to the state chosen on a FilterTab: index 0
 * open, 1 judging, 2 closed. ContestFeedManager stores the full list and a loaded flag back on
 * this fragment, then hands only the contests matching stateFilter to the adapter.
 * ContestRefreshRunnable clears that flag before refreshing, which is how onComplete and a pull
 * return to the network.
 */
package com.cyvatro.selnerix.browse;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.adapter.ContestAdapter2;
import com.cyvatro.selnerix.data.Contest;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.cyvatro.selnerix.widget.FilterTab;
import com.cyvatro.selnerix.widget.IndexChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Contests are fetched once and cached; tab changes only re-filter that cache by state until
 * a pull or onComplete forces a network reload.
 */
public class ContestExploreFragment extends BaseFragment implements ActionCallback, IndexChangeListener {
	
	/**
	 * Created in onCreateView and nulled in onDestroy. ContestRefreshRunnable checks it for null
	 * before use.
	 */
	RefreshableInfiniteFeedManager<Contest> feedManager;
	String searchQuery = "";
	private Contest.State stateFilter = Contest.State.OPEN;
	
	/**
	 * Written by ContestFeedManager.gotItems. hasMoreContests records whether a response filled a
	 * whole page, contestsLoaded is set once a non-empty list arrives, and contests holds the
	 * unfiltered list used for re-filtering.
	 */
	boolean hasMoreContests = false;
	boolean contestsLoaded = false;
	List<Contest> contests;
	private List<String> tags;
	private String sortOrder = "";
	private boolean hasEntries;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.contest_explore, container, false);
	    // When detached, the bare layout is returned and no feed manager is created.
	    if(getActivity()==null) return rootView;
	    
		FilterTab tab = (FilterTab)rootView.findViewById(R.id.query_bar);
		tab.setListener(this);
		feedManager = new ContestFeedManager(this, getActivity(), Contest.class);
		
		List<Contest> dataList = new ArrayList<Contest>();
		// 60 contests per request, and the same value decides hasMoreContests.
		feedManager.setPageSize(60);
		((PullToRefreshAdapterViewBase)rootView.findViewById(R.id.contest_feed)).setRefreshing(true);
		((EmptyResultView) rootView.findViewById(R.id.empty)).showMessage(R.string.contest_empty_open, R.drawable.icon_no_closed);
		
		// The adapter starts with an empty list and gets a ContestClickHandler to handle taps.
		feedManager.manage((PullToRefreshAdapterViewBase) rootView.findViewById(R.id.contest_feed), 
				new ContestAdapter2(getActivity(), dataList, feedManager, new 
				    ContestClickHandler(this), tags, sortOrder, hasEntries));
		// A pull fetches the contests again; only tab changes re-filter the cache.
		((PullToRefreshAdapterViewBase) rootView.findViewById(R.id.contest_feed)).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				new ContestRefreshRunnable(ContestExploreFragment.this).run();
			}
		});
		return rootView;
	}

	
	@Override
	public void onIndexChanged(int index) {
		// The empty message follows the tab, and an unknown index keeps the previous filter and
		// message. The refresh that follows replays the cached list while contestsLoaded is set.
		switch(index) {
		case 0:
			stateFilter = Contest.State.OPEN;
			((EmptyResultView) rootView.findViewById(R.id.empty)).showMessage(R.string.contest_empty_open, R.drawable.icon_no_closed);
			break;
		case 1:
			stateFilter = Contest.State.JUDGING;
			((EmptyResultView) rootView.findViewById(R.id.empty)).showMessage(R.string.contest_empty_judging, R.drawable.icon_no_judging);
			break;
		case 2:
			stateFilter = Contest.State.CLOSED;
			((EmptyResultView) rootView.findViewById(R.id.empty)).showMessage(R.string.contest_empty_closed, R.drawable.icon_no_closed);
			break;
		default:
		}
		feedManager.refresh();
	}

	/**
	 * Keeps the input order and logs every contest it sees. For example, with stateFilter CLOSED,
	 * the list OPEN, CLOSED, JUDGING, CLOSED yields the two closed contests.
	 */
	protected List<Contest> filterByState(List<Contest> contests) {
		List<Contest> filteredContests = new ArrayList<Contest>();
		for (Contest contest : contests) {
			Log.i("contest", "Got " + contest.getTitle() + ", state=" + contest.getState());
			if (contest.getState() == stateFilter) {
				filteredContests.add(contest);
			} 
		}
		return filteredContests;
	}

	@Override
	public void onComplete() {
	    // Returns when the view was never created or the fragment is detached. Otherwise the
	    // reload is posted on the root view, so it runs on the UI thread after the current
	    // message.
	    final View root = rootView;
	    if(root==null || getActivity()==null) return;
		
		root.post(new ContestRefreshRunnable(this));
	}
	
	@Override
	public void onDestroy() {
	    // The field is nulled after destroy(), so a ContestRefreshRunnable still queued on the
	    // view does nothing.
	    super.onDestroy();
    	if(feedManager!=null) {
    		feedManager.destroy();
    		feedManager = null;
    	}
	}
}
