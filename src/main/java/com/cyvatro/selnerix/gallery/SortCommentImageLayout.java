/*
 * A sortable image grid with sorting turned on by every constructor. After a move, an item gets a
 * zero-based index and a one-based display number; a drop does nothing.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvatro.selnerix.widget.StepImageView;

public class SortCommentImageLayout extends SortableGridLayout {

	public SortCommentImageLayout(Context context) {
		super(context);
		initPadding();
	}

	public SortCommentImageLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initPadding();
	}

	public SortCommentImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPadding();
	}

	@Override
	protected void onItemMoved(StepImageView item, int newIndex) {
		if (item != null) {
			// Moving an item to slot 0, for example, shows the number 1.
			item.setDisplayIndex(newIndex + 1);
			item.setIndex(newIndex);
		}
	}

	protected void onItemDropped() {

	}

	private void initPadding() {
		setEnableSort(true);		
	}

}
