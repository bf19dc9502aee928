/*
 * Builds the about screen in code: the action bar title, then a padded text view whose web and
 * email addresses become tappable links, inside a scroll view that fills the window.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvatro.selnerix.R;

/**
 * Shows the about text; the home button closes it.
 */
public class AboutActivity extends ActionBarSpinnerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The support action bar may be absent, so the title is set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.pref_about_title));
        }
        TextView text = new TextView(this);
        // 16 is the padding in pixels on each side.
        text.setPadding(16, 16, 16, 16);
        text.setText(R.string.about_text_body);
        // Linkify scans the text already set, so it must run after setText.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        // -1, -1 is MATCH_PARENT for both width and height.
        setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
