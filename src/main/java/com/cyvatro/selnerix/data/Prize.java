/*
 * Prize whose title is its level followed by the winner count in parentheses.
 */
package com.cyvatro.selnerix.data;

import com.cyvatro.selnerix.data.meta.PrizeMeta;

public class Prize extends PrizeMeta {
	
	public String getTitle() {
		return new StringBuilder().append(getLevel()).append(" (").append(getNumWinners()).append(")").toString();
	}

}
