/*
 * Passes single-finger drags to the normal ViewPager paging logic and declines multi-finger
 * gestures. Exceptions thrown by the base touch handlers are caught and reported as an unhandled
 * event.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // With two or more pointers the event is not consumed and ancestors may
                    // intercept again. With one pointer, ancestors are told not to intercept and
                    // the base paging logic handles the event.
                    if (event.getPointerCount() > 1) {
                        requestDisallowInterceptTouchEvent(false);
                        result = false;
                    } else {
                        requestDisallowInterceptTouchEvent(true);
                        result = super.onTouchEvent(event);
                    }
                    break;
                default:
                    result = super.onTouchEvent(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // Only IllegalArgumentException is caught here; when it is thrown, the pager does not
            // intercept this event.
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.i("FULL_IMAGE", "ERROR!!!");
        }
        return result;
    }

}
