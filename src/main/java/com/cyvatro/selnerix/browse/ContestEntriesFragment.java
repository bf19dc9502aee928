/*
 * Shows a contest's winners, finalists or all entries in one grid, switched by the filter tab
 * index. Winners and finalists come from the Contest held by the hosting ContestDetailActivity and
 * are pushed into the feed manager directly, with pull-to-refresh off. The entries tab turns
 * pull-to-refresh on and loads pages from the argument URL through InstructableFeedManager.
 * updateEmptyMessage keeps the empty view's text in step with the selected tab.
 */
package com.cyvatro.selnerix.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ContestDetailActivity;
import com.cyvatro.selnerix.activity.EventBusHolder;
import com.cyvatro.selnerix.data.Contest;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class ContestEntriesFragment extends InstructableListFragment {
    
    /**
     * Stores the arguments under the same keys the superclass reads. A fragment that needs login
     * is also added to the main event bus, and InstructableListFragment.onDestroy removes it
     * again.
     */
    public static ContestEntriesFragment newInstance(String urlString, boolean requiresLogin, 
            String responseKey, int imageId, int messageId) {
        ContestEntriesFragment fragment = new ContestEntriesFragment();
        Bundle args = new Bundle();
        args.putString("url", urlString);
        args.putBoolean("requireLogin", requiresLogin);
        args.putString("fieldName", responseKey);
        args.putInt("messageId", messageId);
        args.putInt("imageId", imageId);
        fragment.setArguments(args);
        if(requiresLogin) {
            EventBusHolder.getMainBus().add(fragment);
        }
        return fragment;
    }
    
    @Override
    protected RefreshableInfiniteFeedManager<Instructable> createFeedManager() {
        boolean requiresLogin = getArguments().getBoolean("requireLogin");
        String urlString = getArguments().getString("url");
        String responseKey = getArguments().getString("fieldName");
        return new InstructableFeedManager(this, 
            getActivity(), Instructable.class, getWinners(), true, requiresLogin, urlString, 
            responseKey);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getFilterIndex() == 0) {
            getFeedManager().getEmptyView().setEnabled(false);
            updateEmptyMessage(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contest_entries;
    }

    List<Instructable> getWinners() {
        // Casts the host to ContestDetailActivity, so any other host throws here.
        Contest contest = ((ContestDetailActivity)getActivity()).getContest();
        return (contest != null) ? contest.getWinners().getAllWinners() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // Starts with pull-to-refresh off because the default first tab shows local data.
        PullToRefreshGridView list = (PullToRefreshGridView)view.findViewById(R.id.exploreList);
        list.setPullToRefreshEnabled(false);
        
        return view;
    }    
    
    @Override
    public void onIndexChanged(int index) {
        // Nothing changes while the host is not a ContestDetailActivity or its contest has not
        // been loaded yet.
        if(getActivity() instanceof ContestDetailActivity) {
            Contest contest = ((ContestDetailActivity)getActivity()).getContest();
            if(contest!=null) {
                updateEmptyMessage(index);
                switch(index) {
                // Winners and finalists replace the list contents from memory, and pulling is
                // disabled since there is nothing to fetch.
                case 0:
                    getFeedManager().getEmptyView().setEnabled(false);
                    getFeedManager().updateViewByData(getWinners(), false);
                    PullToRefreshGridView list = (PullToRefreshGridView)getContentView().findViewById(R.id.exploreList);
                    list.setPullToRefreshEnabled(false);
                    break;
                case 1:
                    getFeedManager().getEmptyView().setEnabled(false);
                    getFeedManager().updateViewByData(contest.getFinalists(), false);
                    list = (PullToRefreshGridView)getContentView().findViewById(R.id.exploreList);
                    list.setPullToRefreshEnabled(false);
                    break;
                // Entries come from the server: the data is replaced with null and pulling is
                // enabled, then refresh() requests pages from the argument URL.
                case 2:
                    getFeedManager().getEmptyView().setEnabled(true);
                    list = (PullToRefreshGridView)getContentView().findViewById(R.id.exploreList);
                    list.setPullToRefreshEnabled(true);
                    getFeedManager().updateViewByData(null, true);
                    getFeedManager().refresh();
                    break;
                default:
                    break;
                }
            }
        }
    };
    
    /**
     * Does nothing unless a feed manager exists and its empty view is an EmptyResultView. An index
     * outside 0 to 2 leaves the current message in place.
     */
    protected void updateEmptyMessage(int index) {
        if(getFeedManager()!=null && getFeedManager().getEmptyView()!=null) {
            if(getFeedManager().getEmptyView() 
                    instanceof com.cyvatro.selnerix.widget.EmptyResultView)
            {
                EmptyResultView view = 
                    (com.cyvatro.selnerix.widget.EmptyResultView)getFeedManager()
                        .getEmptyView();
                switch(index) {
                case 0:
                    view.showMessage(R.string.label_no_winner_yet, R.drawable.icon_no_closed);
                    break;
                case 1:
                    view.showMessage(R.string.label_no_finalist_yet, R.drawable.icon_no_closed);
                    break;
                case 2:
                    view.showMessage(R.string.no_contest_entry, R.drawable.icon_no_closed);
                    break;
                }
            }            
        }
    }
}
