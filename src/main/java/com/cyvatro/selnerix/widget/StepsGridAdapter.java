/*
 * Adapter for StepsGridView that reports no items: count 0, a null item and view, and id 0. It
 * keeps a reference to its owner grid.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class StepsGridAdapter extends BaseAdapter {

    final StepsGridView owner;

    StepsGridAdapter(StepsGridView parent) {
	owner = parent;
    }

    @Override
    public int getCount() {
	return 0;
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	return null;
    }

}
