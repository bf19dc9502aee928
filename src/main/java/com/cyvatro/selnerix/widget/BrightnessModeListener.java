/*
 * Switches the system screen-brightness mode when the checkbox toggles. Choosing automatic also
 * calls AppHelper.setScreenBrightness with -1 on the activity. Nothing is written unless the
 * owner's context is an Activity, because the cast below needs one.
 */
package com.cyvatro.selnerix.widget;

import android.app.Activity;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.cyvatro.selnerix.utility.AppHelper;

class BrightnessModeListener implements CompoundButton.OnCheckedChangeListener {

    final BrightnessControl owner;

    BrightnessModeListener(BrightnessControl parent) {
	owner = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {

	if (owner.getContext() instanceof Activity) {
	    Settings.System.putInt(owner.getContext().getContentResolver(),
		    Settings.System.SCREEN_BRIGHTNESS_MODE,
		    checked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
			    : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	    // Only the automatic case touches the window brightness; unchecking just writes the manual
	    // mode.
	    if (checked) {
		AppHelper.setScreenBrightness((Activity) owner.getContext(),
			-1);
	    }
	}
    }

}
