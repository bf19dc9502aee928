/*
 * Plain holder for what a StepImageView draws: the file, its position index, the number shown on
 * its badge, and a placeholder drawable resource. The three-argument constructor sets displayIndex
 * equal to index, and the four-argument one then overrides it.
 */
package com.cyvatro.selnerix.widget;

import com.cyvatro.selnerix.data.FileInfo;

public class StepImageData {
	public FileInfo fileInfo;
	public int index;
	public int displayIndex;
	public int placeholderResId;

    public StepImageData(FileInfo fileInfo, int index, int placeholder) {
	this(placeholder);
	this.fileInfo = fileInfo;
	this.index = index;
	this.displayIndex = index;
    }

    public StepImageData(FileInfo fileInfo, int index, int displayIndex, int placeholder) {
	this(fileInfo, index, placeholder);
	this.displayIndex = displayIndex;
    }

    protected StepImageData(int placeholder) {
	super();
	this.placeholderResId = placeholder;
    }

}
