package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;

class DeleteOrConfirmClickListener implements View.OnClickListener {
    final InstructableActionBar actionBar;
    
    DeleteOrConfirmClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(View v) {
        // Online-only selnerix get an alert and are not deleted. All others go through
        // confirmDelete first.
        if (CreateActivity.isOnlineOnly(actionBar.instructable)) {
            actionBar.showOnlineDeleteAlert();
        } else {
            actionBar.confirmDelete();
        }
    }
}
