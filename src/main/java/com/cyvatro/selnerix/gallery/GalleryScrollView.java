/*
 * A ScrollView whose scrolling can be switched off. While scrollEnabled is false,
 * onInterceptTouchEvent returns false, so touches reach child views instead of being taken for
 * scrolling.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GalleryScrollView extends ScrollView {

    /**
     * Starts true, so the view acts as a plain ScrollView until setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public GalleryScrollView(Context context) {
        super(context);
    }

    public GalleryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollEnabled() ? super.onInterceptTouchEvent(ev) : false;
    }

}
