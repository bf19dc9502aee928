/*
 * Keeps the adapter's shared id list in step with one contest's check box: the id is added when
 * the box is ticked and removed when it is unticked.
 */
package com.cyvatro.selnerix.adapter;

import android.widget.CompoundButton;

import com.cyvatro.selnerix.data.Contest;

import java.util.List;

class ContestCheckListener2 implements CompoundButton.OnCheckedChangeListener {
	final ContestAdapter2 owner;
	private final List selectedIds;
	private final Contest contest;
	
	ContestCheckListener2(ContestAdapter2 contestAdapter, List selectedIds2,
			Contest contest2) {
		this.owner = contestAdapter;
		this.selectedIds = selectedIds2;
		this.contest = contest2;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			selectedIds.remove(contest.getId());
		} else {
			selectedIds.add(contest.getId());
		}
	}

}
