/*
 * An image as the gallery needs it: its media store id and the rotation, in degrees, applied to
 * its thumbnail.
 */
package com.cyvatro.selnerix.gallery;

public interface ImageData {
	public int getMediaId();
	public int getOrientation();
}
