package com.cyvatro.selnerix.activity;

/**
 * Delegate for touch interception behavior. Disallows the ViewPager from intercepting touch events if the children
 * claim them.
 */
class FullImageTouchInterceptListener implements FullImageTouchInterceptor {

    FullImageTouchInterceptListener(FullImageNavigateActivity a) {
        activity = a;
    }

    final FullImageNavigateActivity activity;

    /**
     * Forwards to the pager. True stops the pager from intercepting touch events meant for its
     * children.
     */
    @Override
    public void setDisallowInterceptTouch(boolean disallow) {
        activity.pager.requestDisallowInterceptTouchEvent(disallow);
    }

}
