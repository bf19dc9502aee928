/*
 * Page listener that the underline indicator forwards to. A selected position goes first to the
 * tab indicator and then to PagerActivity.onPageChanged, and scroll callbacks are ignored.
 */
package com.cyvatro.selnerix.activity;

class PagerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PagerActivity pager;

    PagerPageChangeListener(PagerActivity pager) {
        this.pager = pager;
    }

    // page selected: keep the tab indicator in sync
    @Override
    public void onPageSelected(int position) {
        pager.tabIndicator.setCurrentItem(position);
        pager.onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
