/*
 * Toggles an image's selection when a grid cell is tapped. If the tapped image's media id is
 * already selected, the matching numbered thumbnail is removed from activity.selectedList and the
 * id is dropped. The strip is then renumbered, and the mark on each visible grid cell is synced.
 * Otherwise a new numbered thumbnail is appended for the image, and runnables are posted to mark
 * and redraw the cell and scroll the strip to its end. Both paths post a TitleRefreshRunnable
 * last, and all shared state lives in the activity.
 */
package com.cyvatro.selnerix.gallery;

import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GalleryActivity activity;
	GalleryItemClickListener(GalleryActivity a) {
		this.activity = a;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view instanceof ImageCell) {
			ImageCell thumbnail = (ImageCell) view;

			if(activity.getSelectedMediaIds().contains(thumbnail.getImageData().getMediaId())) {
				/**
				 *	delete
				 */

				int index;
				thumbnail.setSelectedIndicator(false);
				// Stops at the first strip child with the same media id, because removing a child
				// shifts the later ones left.
				for (int i = 0; i < activity.selectedList.getChildCount(); i++) {
				    if(activity.selectedList.getChildAt(i) instanceof NumberedThumbnailView) {
				    	if(((NumberedThumbnailView)activity.selectedList.getChildAt(i)).getImageData().getMediaId()
				    			 == thumbnail.getImageData().getMediaId()) {
				    		activity.selectedList.removeViewAt(i);
				    		// The Integer cast picks remove(Object), so the id value is removed
				    		// rather than the entry at that index. For example, id 5 would
				    		// otherwise remove the sixth entry.
				    		activity.getSelectedMediaIds().remove((Integer)thumbnail.getImageData().getMediaId());
					    	activity.getTaskHandler().post(new CountUpdateRunnable(this));
				    		break;
				    	}
				    }
				}
				// Renumbers 1-based by position, so the strip stays 1..n. For example, removing
				// the 2nd of three thumbnails makes the old 3rd show 2.
				for (int i = 0; i < activity.selectedList.getChildCount(); i++) {
					if(activity.selectedList.getChildAt(i) instanceof NumberedThumbnailView) {
						NumberedThumbnailView t = (NumberedThumbnailView)activity.selectedList.getChildAt(i);
						t.setIndex(i+1);
					}
				}

				// Only cells currently attached to the grid are updated here.
				for (int i = 0; i < activity.albumView.getChildCount(); i++) {
					if(activity.albumView.getChildAt(i) instanceof ImageCell) {
						ImageCell c = (ImageCell) activity.albumView.getChildAt(i);
						index = c.getImageData().getMediaId();
						c.setSelectedIndicator(activity.getSelectedMediaIds().contains(index));
					}
				}
			}else {
				/**
				 *	add
				 */
				activity.getTaskHandler().post(new SelectedIndicatorRunnable(this, thumbnail));
				Adapter imageAdapter = activity.albumView.getAdapter();
				// The image comes from the grid adapter at the tapped position, not from the cell.
				ImageData media = ((ImageData) imageAdapter.getItem(position));
				activity.images.add(media);
				NumberedThumbnailView t = new NumberedThumbnailView(activity);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						DimensionUtil.getDimensionPixels(activity, R.dimen.thumbnail_width)
						, LinearLayout.LayoutParams.MATCH_PARENT);
				p.setMargins(0, 0
						, DimensionUtil.getDimensionPixels(activity, R.dimen.default_half_padding)
						, 0);
				p.gravity = Gravity.CENTER_VERTICAL;
				t.setLayoutParams(p);
				t.setImageData(media);
				activity.selectedList.addView(t);
				activity.collectSelectedMediaIds();
				// The new thumbnail is the last child, so its number is the child count. For
				// example, the fourth thumbnail shows 4.
				t.setIndex(activity.selectedList.getChildCount());
				t.setOnClickListener(new RemoveSelectedClickListener(this));
				//InvalidateThumbnailRunnable re-draws the tapped thumbnail
				activity.getTaskHandler().post(new InvalidateThumbnailRunnable(this, thumbnail));
				// Posted on the strip's container rather than called directly, so the scroll runs
				// after this click handler returns.
				activity.selectedContainer.post(new ScrollToEndRunnable(this));
			}

			activity.getTaskHandler().post(new TitleRefreshRunnable(this));
		}
	}
}
