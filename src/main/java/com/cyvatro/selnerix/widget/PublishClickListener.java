/*
 * Publish-button handler for mode 1 bars: it passes the instructable to
 * CreateActivity.editLastStep, then detaches the bar from its parent.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;

class PublishClickListener implements View.OnClickListener {
    final InstructableActionBar actionBar;
    
    PublishClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(View v) {
        CreateActivity.editLastStep(actionBar.getContext(), 
                actionBar.instructable);
        actionBar.dismiss();
    }
}
