/*
 * Runs a horizontal tab bar whose tabs are its ImageButton children; other children are skipped
 * when tabs are counted for selection. A touch's x position is mapped to a tab index through a tab
 * width derived from the child count. The tab is pressed while the finger is down and moving, and
 * selected on release, which notifies the IndexChangeListener. selectedIndex is kept across
 * reattachment, because onAttachedToWindow reapplies the selected state to the buttons.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Navigation tabs
 *
 */
public class FilterTab extends LinearLayout {
    private int tabWidth = 0;
    private int selectedIndex = 0;
    private IndexChangeListener listener;

    public FilterTab(Context context) {
        super(context);
        setHorizontal();
    }

    public FilterTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontal();
    }

    private void setHorizontal() {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Tab count is taken as (children + 1) / 2: three children give two tabs, so a 600-pixel
        // bar has tabWidth 300. At least one child is needed, since zero children make the divisor
        // 0.
        tabWidth = getMeasuredWidth() / ((getChildCount()+1) / 2);
    }

    /**
     * Presses the tab under the touch and selects it when the touch ends
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An x of 450 with tabWidth 300 gives tab 1. A touch left of the bar gives a negative
        // index, which the check below rejects.
        int selectedTab = (int) Math.floor(ev.getX() / tabWidth);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // A touch on the tab that is already selected, outside the tabs, or cancelled only clears
        // the pressed state. Release selects and notifies; down and move only press.
        if (selectedTab != selectedIndex && selectedTab >= 0 && selectedTab < (getChildCount()+1)/2
                && action != MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP) {
                selectTab(selectedTab, true);
            } else {
                pressTab(selectedTab);
            }
        } else {
            pressTab(-1);
        }
        return true;
    }

    private void selectTab(final int selectedTab, final boolean isNotifyListener) {
        int currentIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            if (childView instanceof ImageButton) {
                if (selectedTab == currentIndex) {
                    childView.setSelected(true);
                    childView.setPressed(false);
                    selectedIndex = selectedTab;
                    // Only the matching button triggers the callback, and only when notification
                    // is requested, so selectIndex can report the current index again.
                    if (listener != null && isNotifyListener)
                        listener.onIndexChanged(selectedTab);
                } else
                    childView.setSelected(false);
                currentIndex++;
            }
        }
    }

    private void pressTab(final int selectedTab) {
        int currentIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            if (childView instanceof ImageButton) {
                if (selectedTab == currentIndex)

                    childView.setPressed(true);
                else
                    childView.setPressed(false);
                currentIndex++;
            }
        }
    }

    public IndexChangeListener getListener() {
        return listener;
    }

    public void setListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex() {
        return this.selectedIndex;
    }

    public void selectIndex(int newIndex, boolean isNotifyListener) {
        // An index past the last ImageButton leaves every button unselected and selectedIndex
        // unchanged.
        selectTab(newIndex, isNotifyListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // reselect selection after recreation
        int currentIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            if (childView instanceof ImageButton) {
                if (selectedIndex == currentIndex) {
                    childView.setSelected(true);
                } else {
                    childView.setSelected(false);
                }
                currentIndex++;
            }
        }
    }
}
