/*
 * Keeps an EditText to a single line: when the text changes, a typed newline closes the soft
 * keyboard and the field is cut back to the text before its first newline.
 */
package com.selnerix.android.stupid;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SimpleTextWatcher implements TextWatcher {

	EditText mTitleEditText = null ; 
	
	public SimpleTextWatcher(EditText titleText) {
		
		mTitleEditText = titleText ; 
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Failures are swallowed, so a bad edit leaves the field as it is.
		try {
			 // close the virtual keyboard once a newline is typed
			 if (s.toString().indexOf("\n") != -1) hideKeyboard();
			 
			
			 String text = mTitleEditText.getText().toString();
			 String[] lines = text.split("\n");
			 // The contains check is needed because split drops trailing empty strings: "abc\n"
			 // splits to just ["abc"], length 1.
			 if ( lines.length > 1 || text.contains("\n") ) {
				 // detected multiple lines; keep only the first one
				 
				 String firstLine = lines[0] ;
				 // setText fires this watcher again, but the new text has no newline, so the
				 // second pass changes nothing.
				 mTitleEditText.setText(firstLine);
			 }
			
		} catch (Exception ex) {
			
		}
		
	
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mTitleEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTitleEditText.getWindowToken(), 0);
        }
        catch (Exception e) {
            // Well at least we tried...
        }
    }

}
