package com.cyvatro.selnerix.create.metadata;

import android.view.View;

/*
    A listener class for the <code>View</code> that is the "Next Step" button
 */
class NextButtonClickListener implements View.OnClickListener {
    
    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;
    
    // constructor.
    NextButtonClickListener(CreateMetadataFragment fragment){
        owner = fragment;
    }
    
    /**
     * The function called by the <code>View</code>'s 
     * <code>onClick()</code> handler
     * 
     * @param v View
     */
    public void onClick(View v) {
        // Does the same as the menu_next menu item, so the button and the menu stay consistent.
        owner.goToNextStep();
    }
    
}
