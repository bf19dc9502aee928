/*
 * Abstract state-saving fragment adapter for PagerActivity screens; subclasses supply pages,
 * count, titles and both icon sets through PageIconProvider. setPrimaryItem only forwards to the
 * superclass.
 */
package com.cyvatro.selnerix.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class TabPagerAdapter extends FragmentStatePagerAdapter implements PageIconProvider {
	final PagerActivity pager;

    public TabPagerAdapter(PagerActivity pager, FragmentManager fm) {
        super(fm);
        this.pager = pager;
    }
    
    @Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

}
