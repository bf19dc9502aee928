/*
 * Reports when an upload starts and when it ends, with a URL or an error.
 */
package com.calridor.output;

/**
 * The com.calridor.output.ExportListener: hears when an upload starts and
 * ends; a null or empty url means it failed and error says why.
 */
public interface ExportListener {
	void onExportStarted();

	void onExportFinished(String url, String error);
}
