package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.activity.TabPagerAdapter;

public class NavigateTabPageIndicator extends com.viewpagerindicator.l {
    public NavigateTabPageIndicator(Context context) {
        super(context);
    }

    public NavigateTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final View.OnClickListener tabClickListener = new TabClickListener(this);

    protected void addTab(int index, String text, int selectedResId, int unselectedResId) {
        NavigateTabView tab = new NavigateTabView(getContext());
        tab.setTabData(index, text, unselectedResId, selectedResId);
        tab.setOnClickListener(tabClickListener);
        // Width 0 with weight 1 splits the row evenly among the tabs.
        b.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));
    }

    /* (non-Javadoc)
     * @see com.viewpagerindicator.l#a()
     */
    @Override
    public void a() {
        b.removeAllViews();
        android.support.v4.view.k adapter = c.getAdapter();

        // Icons come only from a TabPagerAdapter. Any other adapter gets resource ids of 0.
        TabPagerAdapter tabAdapter = adapter instanceof TabPagerAdapter ? (TabPagerAdapter) adapter : null;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {

            CharSequence title = adapter.getPageTitle(i);
            // Pages without a title fall back to a.
            if (title == null) {
                title = a;
            }
            int selectedResId = 0, unselectedResId = 0;
            if (tabAdapter != null) {
                selectedResId = tabAdapter.getSelectedIconResId(i);
                unselectedResId = tabAdapter.getUnselectedIconResId(i);
            }
            addTab(i, title.toString(), selectedResId, unselectedResId);
        }
        // Pulls a stored position that lies beyond count back to the last tab, e.g. 5 with 3 tabs
        // becomes 2.
        if (f > count) {
            f = count - 1;
        }
        setCurrentItem(f);
        requestLayout();
    }

}
