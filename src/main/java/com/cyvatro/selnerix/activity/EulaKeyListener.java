/*
 * Key listener for the non-cancelable EULA dialog: it consumes only the search key by returning
 * true for it, and every other key passes through.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class EulaKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	EulaKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
