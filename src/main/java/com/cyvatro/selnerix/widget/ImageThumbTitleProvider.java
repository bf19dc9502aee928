package com.cyvatro.selnerix.widget;

import com.viewpagerindicator.b_2;

/**
 * Adds a title per position on top of b_2.
 */
public interface ImageThumbTitleProvider extends b_2 {
	String getTitle(int position);
}
