/*
 * Writes the language spinner's selected item string into the owning fragment's instructable on
 * every selection. Unlike the category and channel listeners it has no placeholder check, so
 * position 0 is stored like any other. It reads the spinner passed at construction rather than the
 * callback's adapterView.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;
import android.widget.AdapterView;

import com.cyvatro.selnerix.widget.SimpleSpinner;

class LocaleSelectedListener implements AdapterView.OnItemSelectedListener {

    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;

    private final SimpleSpinner spinner;

    LocaleSelectedListener(CreateMetadataFragment fragment, SimpleSpinner p_spinner) {
        owner = fragment;
        spinner = p_spinner;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.instructable.setLocale(spinner.getSelectedItem().toString());
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
