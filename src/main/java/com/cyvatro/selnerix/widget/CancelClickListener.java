/*
 * Cancel-button handler for the delete confirmation; its onClick does nothing, so the instructable
 * and the action bar stay as they are.
 */
package com.cyvatro.selnerix.widget;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final InstructableActionBar actionBar;
    
    CancelClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(DialogInterface dialog, int which) {
    }
}
