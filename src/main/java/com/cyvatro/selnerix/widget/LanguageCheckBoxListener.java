/*
 * Click handler that flips the held check box whenever the view it is attached to is clicked,
 * which need not be the box itself.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;
import android.widget.CheckBox;

class LanguageCheckBoxListener implements View.OnClickListener {
	final LanguageSelector selector;
	private final CheckBox checkBox;

	LanguageCheckBoxListener(LanguageSelector selector, CheckBox checkBox) {
		this.selector = selector;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		this.checkBox.setChecked(!this.checkBox.isChecked());
	}
}
