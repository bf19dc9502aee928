package com.calridor.express.overlay;

import android.text.InputFilter;
import android.text.Spanned;

// Input filter that limits the length of a string by treating English letters and non-Latin char differently.
class MaxLengthFilter implements InputFilter {
    final LimitedTextEditor owner;
    // max length of the accepted string
    private int maxLength;

    public MaxLengthFilter(LimitedTextEditor owner, int maxLength) {
        this.owner = owner;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Note:
        // We treat chars in the range \x00-\xff as 1 char, whereas others(like Chinese) as 2 chars
        int keep = maxLength - (LimitedTextEditor.weightedLength(dest.toString()) - (dend - dstart));
        int increment = LimitedTextEditor.weightedLength(source.subSequence(start, end).toString());

        // "" rejects the input, while null keeps it unchanged. Example: with limit 340 and 338
        // used, inserting two wide chars (weight 4) leaves keep 2, so the input is cut.
        if (keep <= 0) {
            return "";
        } else if (keep >= increment) {
            return null;
        } else {
            return truncateToLimit(source, start, keep);
        }
    }

    private CharSequence truncateToLimit(CharSequence s, int start, int keep) {
        int len = 0;
        int doubleCharCnt = 0;

        for (int i = start; i < s.length(); i++) {
            if (!s.toString().substring(i, i + 1).matches("[^\\x00-\\xff]")) { // not
                // non-latin
                // char,
                // should
                // be
                // counted
                // as 1
                len++;
            } else {
                len = len + 2;// non-latin language chars are counted as 2
                doubleCharCnt = doubleCharCnt + 1;
            }
            if (len >= keep) {
                // Convert the weighted length back to a char count
                keep = (keep - doubleCharCnt);
                break;
            }
        }

        if (keep <= 0) {
            return "";
        } else {
            return s.subSequence(start, start + keep);
        }
    }
}
