/*
 * Makes Enter hide the SingleLineEditText's keyboard and consume the event, while every other key
 * passes through unconsumed. The key action is not checked, so both the down and up events of
 * Enter call hideKeyboard.
 */
package com.cyvatro.selnerix.widget;

import android.view.KeyEvent;
import android.view.View;

class SingleLineEditTextKeyListener implements View.OnKeyListener {

    final SingleLineEditText editText;

    SingleLineEditTextKeyListener(SingleLineEditText parent) {
	editText = parent;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
	boolean consumed = false;
	if (keyCode == KeyEvent.KEYCODE_ENTER) {
	    // Hide keyboard and consume event
	    editText.hideKeyboard();
	    consumed = true;
	}
	return consumed;
    }

}
