package com.cyvatro.selnerix.utility;

import com.cyvatro.selnerix.data.FileInfo;

import java.util.List;

/**
 * An interface to handle import callback action
 */
public interface ImportCallback {
	/**
	 * Called when image importing is complete
	 * @param result the list of the files(images) which are imported
	 */
	public void onImagesImported(List<FileInfo> result);
}
