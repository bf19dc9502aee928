/*
 * Click handler that reads the item index stored under tag_item_index on the tapped view and asks
 * the indicator to select that item.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.R;

class ImageThumbClickListener implements View.OnClickListener {
	final ImageThumbPageIndicator indicator;

	ImageThumbClickListener(ImageThumbPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		Object idx = v.getTag(R.id.tag_item_index);
		// select the tapped item
		try {
			// A missing tag or a non-Integer tag throws here and is swallowed, so the tap does
			// nothing.
			indicator.selectItem(((Integer) idx).intValue(), true);
		} catch (Exception e) {
			// okay to consume and do nothing
		}
	}

}
