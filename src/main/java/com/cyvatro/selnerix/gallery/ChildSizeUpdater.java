/*
 * Runnable posted by the grid layout that applies the layout's current cell width and height to
 * the layout params of each StepImageView child, then requests a new layout and a redraw for it;
 * other children are skipped.
 */
package com.cyvatro.selnerix.gallery;

import com.cyvatro.selnerix.widget.StepImageView;

class ChildSizeUpdater implements Runnable {

	final SortableGridLayout gallery;

	ChildSizeUpdater(SortableGridLayout gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < gallery.getChildCount(); i++) {
			if (gallery.getChildAt(i) == null || !(gallery.getChildAt(i) instanceof StepImageView))
				continue;
			StepImageView child = (StepImageView) gallery.getChildAt(i);
			child.getLayoutParams().width = gallery.cellWidth;
			child.getLayoutParams().height = gallery.cellHeight;
			child.requestLayout();
			child.invalidate();
		}
	}
}
