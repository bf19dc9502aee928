/*
 * View-button handler for mode 2 bars: it starts DetailActivity with the bar's context,
 * instructable and mode, then detaches the bar from its parent.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.DetailActivity;

class ViewDetailClickListener implements View.OnClickListener {
    final InstructableActionBar actionBar;
    
    ViewDetailClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(View v) {
        DetailActivity.start(actionBar.getContext(),
                                     actionBar.instructable, 
                                     actionBar.mode);
        actionBar.dismiss();
    }
}
