/*
 * Share-button handler for mode 2 bars: it builds a share intent for the bar's instructable
 * through ShareUtil, detaches the bar, and then starts that intent from the bar's context.
 */
package com.cyvatro.selnerix.widget;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.utility.ShareUtil;

class ShareClickListener implements View.OnClickListener {
    final InstructableActionBar actionBar;
    
    ShareClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    public void onClick(View v) {
        Intent intent = ShareUtil.createShareIntent(
                actionBar.getContext(), actionBar.instructable);
        actionBar.dismiss();
        actionBar.getContext().startActivity(intent);
    }
}
