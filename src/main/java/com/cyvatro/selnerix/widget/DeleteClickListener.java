/*
 * Delete-button handler for mode 1 bars: when Util.isEmpty reports the filename empty, only the
 * online-delete alert is shown; otherwise the delete confirmation dialog opens.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.selnerix.android.stupid.Util;

class DeleteClickListener implements View.OnClickListener {
    final InstructableActionBar actionBar;
    
    DeleteClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(View v) {
        if (Util.isEmpty(actionBar.instructable.getFilename())) {
            actionBar.showOnlineDeleteAlert();
        } else {
            actionBar.confirmDelete();
        }
    }
}
