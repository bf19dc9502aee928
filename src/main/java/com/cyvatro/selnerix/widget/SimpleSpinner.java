/*
 * A Spinner that shows one array of labels while reporting a parallel array of values. setItems
 * must be called before getSelectedItem or setSelectedItem, and values is indexed by the selected
 * position, so it needs at least as many elements as entries.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.cyvatro.selnerix.R;

public class SimpleSpinner extends Spinner {

    private String[] entries;
    private String[] values;

    public SimpleSpinner(Context context) {
        super(context);
    }

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(String[] entries, String[] values) {
        this.entries = entries;
        this.values = values;

        // Labels use R.layout.simple_spinner_text when closed and the platform dropdown item
        // layout when open.
        ArrayAdapter<String> commentModerationSpinnerAdapter = new ArrayAdapter<String>(
                getContext(), R.layout.simple_spinner_text, this.entries);
        commentModerationSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        setAdapter(commentModerationSpinnerAdapter);
    }

    @Override
    public Object getSelectedItem() {
        int pos = this.getSelectedItemPosition();
        String selected = this.values[pos];
        return selected;
    }

    public void setSelectedItem(String value) {
        for (int i = 0; i < this.values.length; i++) {
            // Matching ignores case, and the first match wins. A value with no match, including
            // null, leaves the selection as it is.
            if (this.values[i].equalsIgnoreCase(value)) {
                this.setSelection(i);
                break;
            }
        }
    }

}
