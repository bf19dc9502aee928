/*
 * Loads pages of instructables for ContestEntriesFragment from its argument URL, reading the array
 * under fieldName. When login is required and nobody is signed in, it swaps the fragment's list
 * for the login panel and ends the refresh without a request. Otherwise it shows the list and
 * fetches the page.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;
import android.view.View;

import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

import java.util.List;

class InstructableFeedManager extends RefreshableInfiniteFeedManager<Instructable> {

    final ContestEntriesFragment owner;
    private final String fieldName;
    private final boolean requiresLogin;
    private final String url;
    
    InstructableFeedManager(ContestEntriesFragment containerfragment, 
            Activity activity, Class itemClass, List list, boolean showAll, boolean requiresLoginVal, 
            String urlValue, String fieldNameValue) 
    {
        // The initial list and showAll flag go to the base class; ContestEntriesFragment passes
        // its winners and true.
        super(activity, itemClass, list, showAll);
        owner = containerfragment;
        requiresLogin = requiresLoginVal;
        url = urlValue;
        fieldName = fieldNameValue;
    }
    
    @Override
    protected void loadItems(int offset, int pageSize, boolean clearData) {
        if(requiresLogin && LoginHelper.getCurrentUser()==null) {
            owner.listView.setVisibility(View.GONE);
            owner.loginView.setVisibility(View.VISIBLE);
            // Completes the refresh here because no request was made, so no callback will arrive
            // to do it.
            onRefreshComplete();
        } else {
            owner.listView.setVisibility(View.VISIBLE);
            owner.loginView.setVisibility(View.GONE);
            // pageSize is the page size and offset the number of items already loaded.
            LoginHelper.fetchJsonWithOptions(
                    ApiClient.forUrl(url).setLimit(pageSize).setOffset(offset).withContext(owner.getActivity()).build(),
                    owner.getActivity(), requiresLogin, true, 
                    defaultJSONCallback(clearData, fieldName));
        }
    }

}
