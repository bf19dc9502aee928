/*
 * Opens ContestDetailActivity for a tapped contest, using the owning explore fragment both to
 * build the intent and to start the activity.
 */
package com.cyvatro.selnerix.browse;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.ContestDetailActivity;
import com.cyvatro.selnerix.data.Contest;
import com.selnerix.android.ItemClickListener;

class ContestClickHandler implements ItemClickListener<Contest> {
    final ContestExploreFragment owner;
    
    ContestClickHandler(ContestExploreFragment contestexplorefragment) {
        owner = contestexplorefragment;
    }
    
    @Override
    public void onItemClick(Contest contest, View view) {
        Intent intent = new Intent(owner.getActivity(), ContestDetailActivity.class);
        // Both extras carry the contest id, under the keys "urlString" and "consest.id".
        intent.putExtra("urlString", contest.getId());
        intent.putExtra("consest.id", contest.getId());
        owner.startActivity(intent);
    }
}
