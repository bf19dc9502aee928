/*
 * Extends the indicator's icon adapter with a separate icon for the selected tab.
 */
package com.cyvatro.selnerix.activity;

import com.viewpagerindicator.IconPagerAdapter;

public interface PageIconProvider extends IconPagerAdapter {
	public int getActiveIcon(int position);
}
