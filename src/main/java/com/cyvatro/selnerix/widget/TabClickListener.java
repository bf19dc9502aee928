/*
 * Click handler for the tabs of a NavigateTabPageIndicator: it casts the clicked view to
 * NavigateTabView, reads its index and moves the indicator's pager there. The current item is read
 * before the move, so a click on the tab already showing can be detected.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final NavigateTabPageIndicator indicator;
    
    TabClickListener(NavigateTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    public void onClick(View view) {
        NavigateTabView tab = (NavigateTabView) view;
        
        int prevButton = indicator.pager.getCurrentItem();
        int newButton = tab.getIndex();
        indicator.pager.setCurrentItem(newButton);

        // The listener is only notified when the already active tab is clicked again.
        if (prevButton == newButton && indicator.tabReselectedListener != null) {
            indicator.tabReselectedListener.onTabReselected(newButton);
        }
    }
}
