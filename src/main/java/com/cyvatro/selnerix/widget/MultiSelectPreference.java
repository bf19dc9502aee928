/*
 * A ListPreference that lets the user check several entries and stores them as one string of entry
 * values joined by "|". checkedStates mirrors the stored value against getEntryValues and is
 * rebuilt when the entries or the value change and again just before the dialog is built. The
 * dialog's multi-choice list is backed by that array and uses MultiSelectClickListener. When the
 * dialog closes with a positive result, the checked values are joined and saved if the change
 * listener accepts them.
 */
package com.cyvatro.selnerix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MultiSelectPreference extends ListPreference {

    public static String[] splitValues(String s) {
        if (s == null || s.length() == 0) {
            return new String[0];
        }
        // This splits on a literal pipe, so "a|b" gives ["a", "b"]. As with String.split, empty
        // strings at the end are dropped.
        return s.split("\\|");
    }

    /**
     * For example, "a", "b", "c" give "a|b|c", and no arguments give "".
     */
    public static String joinValues(CharSequence... seqs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < seqs.length; i++) {
            s.append(seqs[i]);
            if (i < seqs.length - 1) {
                s.append("|");
            }
        }
        return s.toString();
    }

    boolean[] checkedStates;

    public MultiSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectPreference(Context context) {
        super(context);
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        syncCheckedStates();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        syncCheckedStates();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        syncCheckedStates();
        DialogInterface.OnMultiChoiceClickListener lstn = new MultiSelectClickListener(this);
        builder.setMultiChoiceItems(getEntries(), checkedStates, lstn);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }

        CharSequence[] vals = getEntryValues();
        ArrayList<CharSequence> vArr = new ArrayList<CharSequence>();
        for (int i = 0; i < vals.length; i++) {
            // checkedStates has the same length as the entry values, because syncCheckedStates
            // sizes it from getEntryValues.
            if (checkedStates[i]) {
                vArr.add(vals[i]);
            }
        }

        String newVal = joinValues(vArr.toArray(new CharSequence[vArr.size()]));
        // The change listener can refuse the new value, and then the stored value stays as it was.
        if (callChangeListener(newVal)) {
            setValue(newVal);
        }
    }

    private void syncCheckedStates() {
        // When there are no entry values, an empty array is used, so checkedStates is empty.
        CharSequence[] vals = getEntryValues() != null ? getEntryValues() : new CharSequence[0];
        checkedStates = new boolean[vals.length];
        String currVal = getValue();
        if (currVal != null) {
            HashSet<String> currValArr = new HashSet<String>(Arrays.asList(splitValues(currVal)));
            for (int i = 0; i < vals.length; i++) {
                // Each entry is checked when its value is a member of the stored set. The order
                // and duplicates in the stored string have no effect.
                checkedStates[i] = currValArr.contains(vals[i]);
            }
        }
    }

}
