/*
 * Edit-button handler for mode 2 bars: it hands the instructable to CreateActivity.edit using the
 * bar's context, then detaches the bar from its parent.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;

class EditClickListener implements View.OnClickListener {
    final InstructableActionBar actionBar;
    
    EditClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(View v) {
        CreateActivity.edit(actionBar.getContext(), 
                actionBar.instructable);
        actionBar.dismiss();
    }
}
