/*
 * Reacts to the channel spinner using the spinner's own selection. Any position above the
 * placeholder at 0 stores the selected item's string as the instructable's channel, and position 0
 * stores an empty string. After either case the Next buttons are refreshed.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;
import android.widget.AdapterView;

class ChannelSelectedListener implements AdapterView.OnItemSelectedListener {

    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;

    ChannelSelectedListener(CreateMetadataFragment fragment) {
        owner = fragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int index = owner.channelSpinner.getSelectedItemPosition();

        if (index > 0) {
            owner.instructable.setChannel(owner.channelSpinner.getSelectedItem().toString());
        } else {
            owner.instructable.setChannel("");
        }

        owner.updateNextButtons();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
