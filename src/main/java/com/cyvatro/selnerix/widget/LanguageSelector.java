/*
 * Builds a vertical list of checkable language rows from two parallel resource arrays,
 * R.array.user_locales for the names shown and R.array.user_locale_map for the locale codes. The
 * rows are created only on the first attach. Each check box starts checked when its code is among
 * AppHelper.getFeedLocales, carries that code as its tag, and is followed by a divider view.
 * getLanguageSelection reads the boxes back and returns the checked codes joined by "|".
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelector extends LinearLayout {

    public LanguageSelector(Context context) {
        super(context);
    }

    public LanguageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WidgetMarker selectionHandler;

    View headerView = null;

    /**
     * Guards populateLanguages so that attaching again does not add a second set of rows.
     */
    private boolean languagesPopulated = false;

    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!languagesPopulated) {
            languagesPopulated = true;
            populateLanguages();
        }
    }

    private void populateLanguages() {

        String[] language_names = this.getContext().getResources()
                .getStringArray(R.array.user_locales);
        String[] language_locales = this.getContext().getResources()
                .getStringArray(R.array.user_locale_map);

        // The loop runs over the locale codes, so the names array needs at least as many entries
        // or language_names[i] throws.
        for (int i = 0; i < language_locales.length; i++) {
		    // Inflated with a null parent, so the layout_* attributes of the row's root are not
		    // applied when it is added.
		    View v = LayoutInflater.from(this.getContext()).inflate(R.layout.text_check_view, null);
            CheckBox checkbox = (CheckBox)v.findViewById(R.id.checkbox);
            TextView tv = (TextView) v.findViewById(R.id.text);

            // The stored feed locales are fetched again for each row.
            boolean checked = isLocaleSelected(language_locales[i]);
            
            checkbox.setChecked(checked);
            tv.setText(language_names[i]);
            tv.setBackgroundResource(android.R.drawable.list_selector_background);
            // The tag holds the locale code, and getLanguageSelection collects exactly these tags.
            checkbox.setTag(language_locales[i]);
            
            // A click anywhere on the row goes to LanguageCheckBoxListener, which is given this
            // row's check box.
            v.setOnClickListener(new LanguageCheckBoxListener(this, checkbox));

            this.addView(v);
            this.addView(Util.createSplitorView(this.getContext(),this.getContext().getResources().getColor(R.color.light_gray)));
        }
    }

    public WidgetMarker getSelectionHandler() {
        return selectionHandler;
    }

    private boolean isLocaleSelected(String locale) {
        String[] localeSettings = AppHelper.getFeedLocales(this.getContext());
        boolean checked = false;

        // An empty locale never matches, and matching ignores case, so "EN" matches a stored "en".
        for (int j = 0; !Util.isEmpty(locale) && j < localeSettings.length; j++) {
            if (locale.equalsIgnoreCase(localeSettings[j])) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    public String getLanguageSelection() {
        List<String> checkList = new ArrayList<String>();

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            // Only children that are RelativeLayout instances are read as language rows, and every
            // other child is passed over.
            if (child instanceof RelativeLayout 
                ) {
                    
                CheckBox checkbox = (CheckBox) child.findViewById(R.id.checkbox);
                if (checkbox.isChecked()) {
                    checkList.add(checkbox.getTag().toString());
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        // For example, checked codes "en" and "fr" give "en|fr", and no checked codes give "".
        for (int li = 0; li < checkList.size(); li++) {
            sb.append(checkList.get(li));
            if (li != checkList.size() - 1) {
                sb.append("|");
            }
        }

        return sb.toString();
    }
}
