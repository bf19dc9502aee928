package com.cyvatro.selnerix.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Always reports zero items, so a view backed by it stays empty.
 */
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
    public Object getItem(int arg0) {
	return null;
    }

    @Override
    public long getItemId(int arg0) {
	return 0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
	return null;
    }

}
