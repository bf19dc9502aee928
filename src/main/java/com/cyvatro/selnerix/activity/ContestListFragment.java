/*
 * Shows the contest list. onCreateView builds a ContestFeedManager and a ContestAdapter and hands
 * both the pull-to-refresh list view. Items start empty, to be paged in from the API, or are
 * parsed from json that ContestListActivity supplies, in which case the manager fetches nothing.
 * The adapter also receives the activity's selected contests, checkbox label and selection flag,
 * so the same list serves both browsing and picking contests. The manager calls back into
 * filterOpenContests for each fetched page, and onDestroy tears the manager down.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.adapter.ContestAdapter;
import com.cyvatro.selnerix.data.Contest;
import com.cyvatro.selnerix.data.ContestSimple;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.selnerix.json.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ContestListFragment extends SherlockFragment {
    private RefreshableInfiniteFeedManager<ContestSimple> feedManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.contest_feed, container, false);

        ((EmptyResultView) view.findViewById(R.id.empty)).showMessage(
                R.string.no_data_loaded, R.drawable.icon_no_closed);
        feedManager = new ContestFeedManager(this, getActivity(),
                ContestSimple.class);
        // Each paged load asks for 50 contests.
        feedManager.setPageSize(50);
        List<ContestSimple> items = new ArrayList<ContestSimple>();
        // When the activity supplies json, items come from it and ContestFeedManager does
        // no fetch. A parse failure is logged and closes the activity.
        if (getContestListActivity().json != null) {
            try {
                JSONArray contestArray = new JSONArray(getContestListActivity().json);
                items = JsonModel.fromJSONArray(contestArray, ContestSimple.class);
            } catch (final JSONException e) {
                TrackingLogger.logFatal(e);
                getContestListActivity().finish();
            }
        }
        // The feed manager is given to the adapter as well as managing the list view, so both
        // share one manager instance.
        feedManager
                .manage(
                        (com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase) view.findViewById(R.id.contest_feed),
                        new ContestAdapter(
                                getActivity(),
                                items,
                                feedManager,
                                new ContestItemClickListener(this),
                                getContestListActivity().selectedContests,
                                ((ContestListActivity) getActivity()).checkboxLabel, getContestListActivity()
                                        .hasSelection()));
        return view;
    }

    /**
     * Casts without a check, so hosting this fragment in any activity other than
     * ContestListActivity throws ClassCastException.
     */
    final ContestListActivity getContestListActivity() {
        return (ContestListActivity) getActivity();
    }

    /**
     * Keeps only OPEN contests, in their original order, and logs every contest it sees. Example:
     * states [OPEN, CLOSED, OPEN] give a two-item list, and an empty input gives an empty list.
     */
    protected List<ContestSimple> filterOpenContests(final List<ContestSimple> data) {
        final List<ContestSimple> filteredList = new ArrayList<ContestSimple>();
        final Contest.State openState = Contest.State.OPEN;
        for (final ContestSimple contest : data) {
            Log.i("contest", "Got " + contest.getTitle() + ", state=" + contest.getState());
            if (contest.getState() == openState) {
                filteredList.add(contest);
            }
        }

        return filteredList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a repeated onDestroy, or one that runs without onCreateView, do
        // nothing.
        if (feedManager != null) {
            feedManager.destroy();
            feedManager = null;
        }
    }
}
