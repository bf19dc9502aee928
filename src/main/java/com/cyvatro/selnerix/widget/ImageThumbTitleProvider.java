package com.cyvatro.selnerix.widget;

import com.viewpagerindicator.IconPagerAdapter;

/**
 * Adds a title per position on top of IconPagerAdapter.
 */
public interface ImageThumbTitleProvider extends IconPagerAdapter {
	String getTitle(int position);
}
