/*
 * Logs the clicked view, then passes the contest and the view to the owning adapter's item
 * listener.
 */
package com.cyvatro.selnerix.adapter;

import android.util.Log;
import android.view.View;

import com.cyvatro.selnerix.data.Contest;

class ContestClickListener2 implements View.OnClickListener
{

	final ContestAdapter2 owner;
	private final Contest contest;

	ContestClickListener2(ContestAdapter2 contestAdapter2,
			Contest contest2)
	{
		this.owner = contestAdapter2;
		this.contest = contest2;
	}

	@Override
	public void onClick(View v)
	{
		Log.i("feeditem", "Clicked on " + v.toString());
		owner.itemListener.onItemClick(contest, v);
	}
}
