/*
 * Feed manager for ContestExploreFragment that reads and writes the fragment's cache fields. Until
 * contestsLoaded is set, it requests a page from the "getContests" action; after that it replays
 * the cached list without a request. gotItems stores the full list on the owner but passes only
 * the state-filtered contests to the base class.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;

import com.cyvatro.selnerix.data.Contest;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import java.util.List;

class ContestFeedManager extends RefreshableInfiniteFeedManager<Contest> {
    
    final ContestExploreFragment owner;
    
    ContestFeedManager(ContestExploreFragment contestexplorefragment, Activity activity, Class itemClass) {
        super(activity, itemClass);
        owner = contestexplorefragment;
        
    }
    
    @Override
    protected void loadItems(int listSize, int pageSize, boolean ptrEvent) {
        if(!owner.contestsLoaded) {
            ApiClient request = ApiClient.forAction("getContests").setLimit(pageSize).setOffset(listSize);
            // A search query takes the place of the feed locales.
            if(!Util.isEmpty(owner.searchQuery)) {
                request.setQuery(owner.searchQuery);
            } else {
                request.setLocales(AppHelper.getFeedLocales(owner.getActivity()));
            }
            LoginHelper.fetchJsonWithOptions(request.build(), owner.getActivity(), false, ptrEvent, 
                    defaultJSONCallback(ptrEvent, "contests"));
        } else {
            // The cached path reports no further pages and completes the refresh itself, since no
            // network callback follows.
            setHasMoreItems(false);
            gotItems(owner.contests, ptrEvent);
            onRefreshComplete();
        }
    }

    @Override
    protected int gotItems(List<Contest> contests, boolean ptrEvent) {
        // An empty response leaves contestsLoaded false, so the next load asks the server again.
        // With a page size of 60, 60 results set hasMoreContests and 59 clear it.
        if(contests.size() > 0) {
            owner.contestsLoaded = true;
        }
        owner.contests = contests;
        owner.hasMoreContests = contests.size() >= owner.feedManager.getPageSize();
        return super.gotItems(owner.filterByState(contests), ptrEvent);
    }
}
