/*
 * Pages contests into ContestListFragment's list from the getContests API, passing each fetched
 * page through filterOpenContests before the base class receives it. When the host
 * ContestListActivity already holds json, the fragment has seeded the list from it, so no request
 * is made and paging ends at once.
 */
package com.cyvatro.selnerix.activity;

import android.app.Activity;

import com.cyvatro.selnerix.data.ContestSimple;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import java.util.List;

class ContestFeedManager extends RefreshableInfiniteFeedManager<ContestSimple> {
    final ContestListFragment fragment;

    ContestFeedManager(ContestListFragment fragment, Activity activity,
            Class<ContestSimple> clazz) {
        super(activity, clazz);
        this.fragment = fragment;
    }

    @Override
    protected void loadItems(int nextPage, int itemsPerPage, boolean networkAllowed) {
        if (fragment.getContestListActivity().json == null) {
            ApiClient client = ApiClient.forMethod("getContests").setPage(nextPage).setLimit(itemsPerPage);
            // A non-empty locale on the activity narrows the query to that locale as a filter;
            // otherwise the user's feed locales are sent.
            if (!Util.isEmpty(((ContestListActivity) fragment.getActivity()).locale)) {
                client.setFilter(((ContestListActivity) fragment.getActivity()).locale);
            } else {
                client.setLocales(AppHelper.getFeedLocales(fragment.getActivity()));
            }
            LoginHelper.fetchJsonWithOptions(client.toUrl(), fragment.getActivity(),
                    false, networkAllowed, defaultJSONCallback(networkAllowed, "contests"));
        } else {
            // With json supplied there are no further pages; ending the refresh here keeps a
            // pull-to-refresh from waiting on a request that is never sent.
            setHasMoreItems(false);
            onRefreshComplete();
        }
    }

    @Override
    protected int gotItems(List<ContestSimple> items, boolean cached) {
        // Contests that are not OPEN are dropped before the base class sees the page.
        List<ContestSimple> filteredList = fragment.filterOpenContests(items);
        return super.gotItems(filteredList, cached);
    }
}
