/*
 * Forwards a tap on a contest row to the ContestAdapter's item listener, together with the contest
 * the listener was built for. The tapped view is logged first.
 */
package com.cyvatro.selnerix.adapter;

import android.util.Log;
import android.view.View;

import com.cyvatro.selnerix.data.ContestSimple;

class ContestClickListener implements View.OnClickListener {
    final ContestAdapter adapter;
    private final ContestSimple contest;

    ContestClickListener(ContestAdapter owner, ContestSimple item) {
        adapter = owner;
        contest = item;
    }

    public void onClick(View view)
    {
        Log.i("feeditem", (new StringBuilder()).append("Clicked on ").append(view.toString()).toString());
        // itemListener must be set on the adapter before any tap.
        adapter.itemListener.onItemClick(contest, view);

    }

}
