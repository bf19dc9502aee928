/*
 * Builds its layout in code: a LanguageSelector inside a ScrollView fills the screen, and the
 * action bar is titled from lm_settings. Nothing is saved while the user picks; onPause stores the
 * selection and then notifies the feed listeners.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.widget.LanguageSelector;

/**
 * Lets the user pick the feed languages; the choice is saved as "a|b" in user.feed.locale when
 * the screen is left, and the feeds are told to reload.
 */
public class LanguageSettingsActivity extends ActionBarSpinnerActivity {

    LanguageSelector selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.lm_settings));
        }
        selector = new LanguageSelector(this);
        selector.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(selector);
        // -1, -1 is MATCH_PARENT for both width and height.
        setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause stores the choice whenever the screen leaves the foreground. The
        // preference is written before listeners are notified, so a feed reload reads the new
        // value.
        updatePreference("user.feed.locale", selector.getLanguageSelection());
        EventBusHolder.getFeedBus().notifyListeners();
    }
}
