package com.cyvatro.selnerix.activity;

import com.viewpagerindicator.b_2;

/**
 * getActiveIcon gives the drawable for the selected tab at a position.
 */
public interface PageIconProvider extends b_2 {
	public int getActiveIcon(int position);
}
