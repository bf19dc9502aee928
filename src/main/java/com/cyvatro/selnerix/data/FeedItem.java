/*
 * Feed item contract: title, largest thumbnail URI and identifier string.
 */
package com.cyvatro.selnerix.data;

import android.net.Uri;

public interface FeedItem {
	public String getTitle();
	public Uri getLargestThumbImage();
	public String getIdentifier();
}
