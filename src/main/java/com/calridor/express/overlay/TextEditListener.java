/*
 * Receives each text edit and the end of an editing session.
 */
package com.calridor.express.overlay;

public interface TextEditListener {
    public void onTextChanged(CharSequence s, int start, int before, int count);

    public void onEditDone();
}
