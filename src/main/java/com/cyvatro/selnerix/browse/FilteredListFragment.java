/*
 * Keeps the selected index of a filter tab bar through the fragment's stop/start and save/restore
 * cycles. onCreate reads the saved index. onStart finds the bar in the subclass's content view,
 * makes this fragment its listener and reselects the index. onStop copies the bar's current index
 * back and detaches. Subclasses supply the view and react through onIndexChanged.
 */
package com.cyvatro.selnerix.browse;

import android.os.Bundle;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.widget.FilterTab;
import com.cyvatro.selnerix.widget.IndexChangeListener;

public abstract class FilteredListFragment extends BaseFragment implements IndexChangeListener {

	private int selectedFilterIndex;
	private FilterTab filterTab;

	@Override
	public void onStart() {
		super.onStart();

		if (this.getContentView() != null) {

			filterTab = (FilterTab)this.getContentView().findViewById(R.id.query_bar);
			if (filterTab != null) {
				filterTab.setListener(this);
				// The second argument is true only when the bar currently shows a different index
				// from the remembered one.
				filterTab.selectIndex(selectedFilterIndex, filterTab.getCurrentIndex() != selectedFilterIndex);
			}
		}		
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if (filterTab != null) {
			selectedFilterIndex = filterTab.getCurrentIndex();
			// With the listener removed, index changes made while stopped do not reach this
			// fragment.
			filterTab.setListener(null);
			filterTab = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			selectedFilterIndex = savedInstanceState.getInt("filterTab.index", 0);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// After onStop filterTab is null, and the index onStop stored is written instead.
		outState.putInt("filterTab.index", filterTab != null ? filterTab.getCurrentIndex() : selectedFilterIndex);
	}

	protected int getFilterIndex() {
		return selectedFilterIndex;
	}
	
	protected abstract View getContentView();
}
