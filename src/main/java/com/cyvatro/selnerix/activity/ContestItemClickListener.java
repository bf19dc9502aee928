/*
 * Opens ContestDetailActivity for a tapped contest, passing its id in the intent.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.data.ContestSimple;
import com.selnerix.android.ItemClickListener;

class ContestItemClickListener implements ItemClickListener<ContestSimple> {
    final ContestListFragment fragment;

    ContestItemClickListener(ContestListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ContestSimple item, View view) {
        final Intent intent = new Intent(fragment.getActivity(), ContestDetailActivity.class);
        // Both extras carry the same id; their keys must stay exactly as written for whatever
        // reads this intent.
        intent.putExtra("urlString", item.getId());
        intent.putExtra("consest.id", item.getId());
        fragment.startActivity(intent);
    }
}
