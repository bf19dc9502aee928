/*
 * Supplies the CategoryGrid with one centered TextView per entry from
 * CategoryUtil.getCategories(), reading that list again on each count and item call. Cell height
 * comes from owner.itemHeight, and the grid itself styles each cell and attaches its click
 * handler.
 */
package com.cyvatro.selnerix.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;

class CategoryGridAdapter extends BaseAdapter {

    final CategoryGrid owner;

    CategoryGridAdapter(CategoryGrid parent) {
	owner = parent;
    }

    @Override
    public int getCount() {
	return CategoryUtil.getCategories().size();
    }

    @Override
    public Object getItem(int position) {
	return CategoryUtil.getCategories().get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// A new TextView is built on every call, and convertView is not reused.
	TextView cell = new TextView(owner.getContext());

	cell.setLayoutParams(new AbsListView.LayoutParams(
		AbsListView.LayoutParams.MATCH_PARENT, owner.itemHeight));
	cell.setGravity(Gravity.CENTER);

	Category category = (Category) getItem(position);
	// A nonzero text resource id wins; 0 means there is no resource, so the display name string is
	// shown instead.
	if (category.getTextResourceId() != 0) {
	    cell.setText(category.getTextResourceId());
	} else {
	    cell.setText(category.getDisplayName());
	}

	owner.styleItem(cell, category);
	owner.setItemClick(cell, category);
	return cell;

    }

}
