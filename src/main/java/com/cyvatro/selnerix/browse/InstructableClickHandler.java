/*
 * Opens the detail screen for a tapped instructable through DetailActivity.launch, using the
 * owning list fragment's activity.
 */
package com.cyvatro.selnerix.browse;

import android.view.View;

import com.cyvatro.selnerix.activity.DetailActivity;
import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.ItemClickListener;

class InstructableClickHandler
implements ItemClickListener<Instructable> {

	  final InstructableListFragment owner;

	  InstructableClickHandler( InstructableListFragment instructablelistfragment) {
	    owner = instructablelistfragment;
	  }

	  @Override
	  public void onItemClick(Instructable instructable, View view) {
		DetailActivity.launch(owner.getActivity(), instructable);
	  }
}
