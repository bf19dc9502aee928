/*
 * Holds one immutable snapshot of an upload's state, built in this package and read through its
 * package-private fields.
 */
package com.selnerix.android;

import com.cyvatro.selnerix.data.Instructable;

/**
 * The upload state class: one upload/publish state of UploaderService
 * (status text, progress, whether uploading, the instructable and whether publishing).
 */
public class AdapterItem {
	final String statusMessage;
	/**
	 * Progress value as given by the creator; this class enforces no range.
	 */
	final float percentDone;
	final boolean uploading;
	/**
	 * The instructable this state belongs to.
	 */
	final Instructable instructable;
	final boolean publishing;

	AdapterItem(String statusMessage, float percentDone, boolean uploading,
			Instructable instructable, boolean publishing) {
		this.statusMessage = statusMessage;
		this.percentDone = percentDone;
		this.uploading = uploading;
		this.instructable = instructable;
		this.publishing = publishing;
	}
}
