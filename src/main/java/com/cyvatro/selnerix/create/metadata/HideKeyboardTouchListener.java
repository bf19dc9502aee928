package com.cyvatro.selnerix.create.metadata;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the soft keyboard when a view is touched.
 */
class HideKeyboardTouchListener implements View.OnTouchListener {
    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;
    
    HideKeyboardTouchListener(CreateMetadataFragment fragment){
        owner = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        owner.hideKeyboard();
        // Returning false leaves the touch unconsumed, so the touched view still handles it.
        return false;
    }

}
