/*
 * Writes the seek bar's progress, offset by 20, into the system SCREEN_BRIGHTNESS setting, and
 * clears the auto-mode checkbox once the user starts dragging. On release the same value is also
 * applied to the current window through AppHelper.
 */
package com.cyvatro.selnerix.widget;

import android.app.Activity;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.cyvatro.selnerix.utility.AppHelper;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BrightnessControl owner;
    private final CheckBox checkBox;

    BrightnessSeekBarListener(BrightnessControl parent, CheckBox cb) {
	owner = parent;
	checkBox = cb;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	// Progress 0 maps to 20, so the written value always sits 20 above the bar position; for
	// example, progress 100 writes 120.
	int brightness = progress + 20;
	Settings.System.putInt(owner.getContext().getContentResolver(),
		Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
	checkBox.setChecked(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
	int brightness = seekBar.getProgress() + 20;
	Settings.System.putInt(owner.getContext().getContentResolver(),
		Settings.System.SCREEN_BRIGHTNESS, brightness);
	// Needs the owner's context to be an Activity, or this cast throws ClassCastException.
	AppHelper.setScreenBrightness((Activity) owner.getContext(),
		brightness);
    }
}
