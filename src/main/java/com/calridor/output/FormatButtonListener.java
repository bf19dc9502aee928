/*
 * Makes the format buttons act as a single choice and stores the chosen format in the activity.
 * The JPEG button gives format 0 and shows the quality controls; any other button gives 1 and
 * hides them.
 */
package com.calridor.output;

import android.view.View;
import android.widget.CompoundButton;

import com.calridor.Ids;

class FormatButtonListener implements View.OnClickListener {
	final CustomSaveActivity activity;
	private final CompoundButton[] buttons;

	FormatButtonListener(CustomSaveActivity activity, CompoundButton[] buttons) {
		this.activity = activity;
		this.buttons = buttons;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Ids.jpeg) {
			activity.format = 0;
			activity.findViewById(Ids.label_quality).setVisibility(View.VISIBLE);
			activity.findViewById(Ids.quality_options).setVisibility(View.VISIBLE);
		} else {
			activity.format = 1;
			// INVISIBLE rather than GONE, so the layout keeps their space.
			activity.findViewById(Ids.label_quality).setVisibility(View.INVISIBLE);
			activity.findViewById(Ids.quality_options).setVisibility(View.INVISIBLE);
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
