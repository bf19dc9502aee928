package com.cyvatro.selnerix.activity;

/**
 * Conditionally allow the ViewPager to intercept touch events aimed at its children.
 */
public interface FullImageTouchInterceptor {

    /**
     * True asks the pager not to intercept the child's touch events; false allows interception
     * again.
     */
    public void setDisallowInterceptTouch(boolean disallow);

}
