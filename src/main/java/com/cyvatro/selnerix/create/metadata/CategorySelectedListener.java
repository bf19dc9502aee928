/*
 * Reacts to the category spinner using the spinner's own selected position rather than the
 * callback argument. Any real choice stores the item's string on the instructable and fills
 * channels from the category at position minus one; for example, position 3 gives list index 2,
 * Living among the defaults. Position 0, the placeholder, clears both the channels and the
 * category. Either way the Next buttons are refreshed.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;
import android.widget.AdapterView;

import com.cyvatro.selnerix.data.CategoryUtil;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;

    CategorySelectedListener(CreateMetadataFragment fragment) {
        owner = fragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int pos = owner.categorySpinner.getSelectedItemPosition();
        if (pos > 0) {
            owner.instructable.setCategory(owner.categorySpinner.getSelectedItem().toString());
            owner.populateChannels(CategoryUtil.getCategories().get(pos - 1));
        } else {
            owner.clearChannels();
            owner.instructable.setCategory("");
        }
        owner.updateNextButtons();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
