/*
 * Inflates the category grid layout and colours the parent container with the app background
 * colour.
 */
package com.cyvatro.selnerix.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;

public class CategoryGridFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.category_grid, container, false);
		// Colours the container passed in rather than the inflated view, so the colour covers the
		// whole slot the fragment sits in.
		container.setBackgroundColor(getResources().getColor(R.color.background_color));
		return v;
	}
}
