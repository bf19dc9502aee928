/*
 * An EditText that installs a SingleLineEditTextKeyListener from every constructor and offers
 * hideKeyboard, which asks the input method manager to close the soft keyboard for this view's
 * window.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SingleLineEditText extends EditText {

	public SingleLineEditText(Context context) {
		super(context);
		initKeyListener();
	}

	public SingleLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initKeyListener();
	}

	public SingleLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initKeyListener();
	}

	private void initKeyListener() {
		this.setOnKeyListener(new SingleLineEditTextKeyListener(this));
	}

	final void hideKeyboard() {
		// Any exception is ignored, so a failed call leaves the keyboard as it was without the
		// caller being told.
		try {
			InputMethodManager imm = (InputMethodManager) this.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		} catch (Exception e) {
		}

	}
}
