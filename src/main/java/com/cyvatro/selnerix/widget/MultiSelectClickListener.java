/*
 * Records each checkbox toggle of a multi-choice dialog into the preference's checkedStates array,
 * at the index of the clicked item.
 */
package com.cyvatro.selnerix.widget;

import android.content.DialogInterface;

class MultiSelectClickListener implements DialogInterface.OnMultiChoiceClickListener {
    final MultiSelectPreference preference;
    
    MultiSelectClickListener(MultiSelectPreference preference) {
        this.preference = preference;
    }
    
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        preference.checkedStates[which] = isChecked;
    }
}
