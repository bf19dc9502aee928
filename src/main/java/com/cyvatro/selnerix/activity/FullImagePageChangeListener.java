package com.cyvatro.selnerix.activity;

/**
 * Catch page-change events from the ViewPager in the activity. Disallow touch interception on the ViewPager, record
 * the new position and let the activity update for the current page.
 */
class FullImagePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    FullImagePageChangeListener(FullImageNavigateActivity a) {
        activity = a;
    }

    final FullImageNavigateActivity activity;

    /**
     * Takes the index from the pager rather than from position. It then re-applies
     * disallow-intercept so the new page's view keeps its touches.
     */
    public void onPageSelected(int position) {

        activity.pager.requestDisallowInterceptTouchEvent(true);
        activity.currentIndex = activity.pager.getCurrentItem();
        activity.updateCurrentPage();

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageScrollStateChanged(int state) {

    }

}
