/*
 * Holds one upload's file and title, plus a flag choosing a login code exchange over a token
 * refresh.
 */
package com.calridor.output;

import java.io.File;

/**
 * The com.calridor.output.ImmioRequest: one upload to the image-sharing
 * service; needsLogin asks for a code exchange instead of a token refresh.
 */
public class ImmioRequest {
	private final File file;
	private final String title;
	/**
	 * Not final, so it can be changed with setNeedsLogin after creation.
	 */
	private boolean needsLogin;

	public ImmioRequest(File file, String title, boolean needsLogin) {
		this.file = file;
		this.title = title;
		this.needsLogin = needsLogin;
	}

	public boolean needsLogin() {
		return needsLogin;
	}

	public void setNeedsLogin(boolean needsLogin) {
		this.needsLogin = needsLogin;
	}

	public File getFile() {
		return file;
	}

	public String getDescription() {
		// Returns the title given to the constructor.
		return title;
	}
}
