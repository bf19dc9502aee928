/*
 * Moves the main pager to a tab with smooth scrolling and, for the explore tab, passes a page
 * index to the explore fragment; it does nothing if the pager or adapter is not ready yet.
 */
package com.cyvatro.selnerix.activity;

/**
 * Selects a particular tab (and, on the first tab, a page) from outside the main activity.
 */
class MainTabSelectTask implements Runnable {

    MainTabSelectTask(MainActivity a, int ti, int pi) {
        activity = a;
        tabIndex = ti;
        pageIndex = pi;
    }

    final MainActivity activity;
    private final int tabIndex;
    private final int pageIndex;

    public void run() {
        try {
            if ((activity.getPager() == null) || activity.pagerAdapter == null) {
                return;
            }
            // With four tabs, a tabIndex of 4 or -1 is ignored.
            if ((tabIndex >= 0) && (tabIndex < activity.pagerAdapter.getCount())) {
                activity.getPager().setCurrentItem(tabIndex, true);
                if ((tabIndex == 0) && (activity.exploreFragment != null)) {
                    activity.exploreFragment.onIndexChanged(pageIndex);
                }
            }
        } catch (Exception e) {
        }
    }

}
