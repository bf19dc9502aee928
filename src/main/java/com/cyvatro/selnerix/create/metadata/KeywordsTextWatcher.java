/*
 * Keeps the instructable's keywords in step with the keywords field as the user types. It splits
 * the text on commas and marks the model changed when the keywords differ.
 */
package com.cyvatro.selnerix.create.metadata;

import android.text.Editable;
import android.text.TextWatcher;

import com.selnerix.android.stupid.Util;

import java.util.Arrays;

class KeywordsTextWatcher implements TextWatcher {
    final CreatePublishFragment fragment;

    KeywordsTextWatcher(CreatePublishFragment createPublishFragment) {
        fragment = createPublishFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // keywords are split on both full-width and ASCII commas
        if (fragment.instructable.getKeywords() != null && fragment.instructable.getKeywords().size() > 0) {
            // The pattern splits on the full-width comma U+FF0C or the ASCII comma; for example,
            // "a，b,c" becomes a,b,c.
            String newKeyword = Util.join(Arrays.asList(s.toString().split("\uff0c|,")), ",");
            String priorKeyword = Util.join(fragment.instructable.getKeywords(), ",");
            fragment.instructable.setKeywords(Arrays.asList(s.toString().split("\uff0c|,")));
            // The comparison ignores case, so changing "Wood" to "wood" updates the keywords
            // without marking the model changed.
            if (!priorKeyword.equalsIgnoreCase(newKeyword)) {
                fragment.instructable.setModelChanged(true);
            }
        } else if (!Util.isEmpty(s)) {
            // With no prior keywords, a change is recorded only when the field is non-empty.
            fragment.instructable.setKeywords(Arrays.asList(s.toString().split("\uff0c|,")));
            fragment.instructable.setModelChanged(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
