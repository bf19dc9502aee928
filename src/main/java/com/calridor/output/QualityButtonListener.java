/*
 * Single-choice handling for the quality buttons: the clicked one is checked, the others cleared,
 * and the activity's JPEG quality set.
 */
package com.calridor.output;

import android.view.View;
import android.widget.CompoundButton;

import com.calridor.Ids;

class QualityButtonListener implements View.OnClickListener {
	final CustomSaveActivity activity;
	private final CompoundButton[] buttons;

	QualityButtonListener(CustomSaveActivity activity, CompoundButton[] buttons) {
		this.activity = activity;
		this.buttons = buttons;
	}

	@Override
	public void onClick(View v) {
		// Low gives 50, medium 80, and any other button 95, the activity's default.
		if (v.getId() == Ids.low) {
			activity.quality = 50;
		} else if (v.getId() == Ids.medium) {
			activity.quality = 80;
		} else {
			activity.quality = 95;
		}
		for (CompoundButton button : buttons) {
			if (button == v) {
				button.setChecked(true);				
			} else {
				button.setChecked(false);
			}
		}
	}
}
