/*
 * Attached to CreateActivity's pager; only page selection is handled, and the scroll callbacks
 * stay empty.
 */
package com.cyvatro.selnerix.activity;

import android.support.v4.view.ViewPager;

// Updates the title and hides the keyboard when another page is selected
class CreatePageChangeListener implements ViewPager.OnPageChangeListener {
    final CreateActivity activity;

    CreatePageChangeListener(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // The title is refreshed only once the action bar exists.
        if (activity.getSupportActionBar() != null) {
            activity.updateTitle();
        }
        if (index != 0) {
            activity.hideKeyboard();
        }

        activity.hideKeyboard();
    }
}
