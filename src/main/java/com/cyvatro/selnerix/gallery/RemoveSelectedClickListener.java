/*
 * Click handler for each numbered strip thumbnail. It removes the tapped view from
 * activity.selectedList, renumbers the remaining children 1..n and drops the view's media id from
 * the selected ids. It then syncs the marks on the visible grid cells and calls
 * collectSelectedMediaIds.
 */
package com.cyvatro.selnerix.gallery;

import android.view.View;

class RemoveSelectedClickListener implements View.OnClickListener {
	final GalleryItemClickListener parent;
	RemoveSelectedClickListener(GalleryItemClickListener thumbnailViewClick) {
		this.parent = thumbnailViewClick;
	}

	@Override
	public void onClick(View v) {
		// The check skips the removal and scroll for a view no longer in the strip. Renumbering
		// and the id removal below still run.
		if (parent.activity.selectedList.indexOfChild(v) != -1) {
			parent.activity.selectedList.removeView(v);
			parent.activity.scrollSelectedIntoView();
		}
		for (int i = 0; i < parent.activity.selectedList.getChildCount(); i++) {
		    if(parent.activity.selectedList.getChildAt(i) instanceof NumberedThumbnailView) {
		    	NumberedThumbnailView t = (NumberedThumbnailView) parent.activity.selectedList.getChildAt(i);
		    	t.setIndex(i+1);
		    }
		}

		if (v instanceof NumberedThumbnailView) {
			// The Integer cast removes the id by value, not the entry at that index.
			parent.activity.getSelectedMediaIds().remove((Integer)((NumberedThumbnailView) v).getImageData().getMediaId());
		}

		for (int i = 0; i < parent.activity.albumView.getChildCount(); i++) {
			ImageCell c = (ImageCell) parent.activity.albumView.getChildAt(i);
			if(parent.activity.albumView.getChildAt(i) instanceof ImageCell) {
				c.setSelectedIndicator(parent.activity.getSelectedMediaIds().contains(c.getMediaId()));
			}
		}

		parent.activity.collectSelectedMediaIds();
	}
}
