/*
 * A TabPageIndicator whose tabs are NavigateTabView items, each holding an index, a title and a
 * selected and unselected icon resource. The overridden setters record their arguments in this
 * class's own fields and then call the superclass. notifyDataSetChanged rebuilds the tab row from
 * the pager's adapter, taking icons when the adapter is a TabPagerAdapter, and then selects the
 * remembered index again. Every tab shares one TabClickListener.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.activity.TabPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class NavigateTabPageIndicator extends TabPageIndicator {
    public NavigateTabPageIndicator(Context context) {
        super(context);
    }

    public NavigateTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final View.OnClickListener tabClickListener = new TabClickListener(this);
    // TabPageIndicator keeps these private: the bound pager, the selected index and the reselect listener.
    ViewPager pager;
    private int selectedTabIndex;
    TabPageIndicator.OnTabReselectedListener tabReselectedListener;

    @Override
    public void setViewPager(ViewPager view) {
        // pager is assigned before the superclass call, so it is already set if the superclass
        // calls back into notifyDataSetChanged, which reads it.
        pager = view;
        super.setViewPager(view);
    }

    @Override
    public void setCurrentItem(int item) {
        selectedTabIndex = item;
        super.setCurrentItem(item);
    }

    @Override
    public void setOnTabReselectedListener(TabPageIndicator.OnTabReselectedListener listener) {
        tabReselectedListener = listener;
        super.setOnTabReselectedListener(listener);
    }

    /**
     * Child 0 is the row that holds the tabs. Each tab has zero width and weight 1, so all tabs
     * share the width equally.
     */
    protected void addTab(int index, String text, int selectedResId, int unselectedResId) {
        NavigateTabView tab = new NavigateTabView(getContext());
        tab.setTabData(index, text, selectedResId, unselectedResId);
        tab.setOnClickListener(tabClickListener);
        ((LinearLayout) getChildAt(0)).addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));
    }

    /* (non-Javadoc)
     * @see com.viewpagerindicator.TabPageIndicator#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        ((LinearLayout) getChildAt(0)).removeAllViews();
        android.support.v4.view.PagerAdapter adapter = pager.getAdapter();

        TabPagerAdapter tabAdapter = adapter instanceof TabPagerAdapter ? (TabPagerAdapter) adapter : null;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {

            CharSequence title = adapter.getPageTitle(i);
            // Pages without a title fall back to an empty title.
            if (title == null) {
                title = "";
            }
            // When the adapter is not a TabPagerAdapter, both icon ids stay 0.
            int selectedResId = 0, unselectedResId = 0;
            if (tabAdapter != null) {
                selectedResId = tabAdapter.getActiveIcon(i);
                unselectedResId = tabAdapter.getIconResId(i);
            }
            addTab(i, title.toString(), selectedResId, unselectedResId);
        }
        // An index past the new count is pulled back to the last tab, for example index 5 with 3
        // pages becomes 2.
        if (selectedTabIndex > count) {
            selectedTabIndex = count - 1;
        }
        // This goes through the override above, so selectedTabIndex is recorded again.
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

}
