package com.cyvatro.selnerix.create.metadata;

import android.widget.EditText;

import com.selnerix.android.stupid.SimpleTextWatcher;

/**
 * Keeps the next controls current while the title is edited.
 */
class TitleTextWatcher extends SimpleTextWatcher {
    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;

    TitleTextWatcher(CreateMetadataFragment fragment, EditText editText) {
        super(editText);
        owner = fragment;
    }

    public void onTextChanged(CharSequence p_sequence, int p_start, int p_before, int p_count) {
        super.onTextChanged(p_sequence, p_start, p_before, p_count);
        // Runs on every text change, after the base watcher has handled it.
        owner.updateNextButtons();
    }
}
