/*
 * A sortable grid of one Step's files. setStep wraps each file in a StepImageData with a
 * zero-based index and a one-based display number and rebuilds the children; sortData writes the
 * reordered files back to the step. The first file is remembered, so that a drop which changes the
 * first image calls onStepsCleared on the manager listener.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.widget.StepImageData;
import com.cyvatro.selnerix.widget.StepImageView;

import java.util.ArrayList;
import java.util.List;

public class SortStepImageLayout extends SortableGridLayout {
	private Step step;
	private boolean filesChanged = false;
	
	private FileInfo firstFile;

	public SortStepImageLayout(Context context) {
		super(context);
	}

	public SortStepImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortStepImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStep(Step step) {
		this.step = step;
		List<StepImageData> dataList = new ArrayList<StepImageData>();
		// An empty file list gives an empty grid and leaves firstFile as it was.
		for (int i = 0; i < step.getFiles().size(); i++) {
			// Remember the current first file to detect a change of the first image after sorting
			firstFile = step.getFiles().get(0);						
			dataList.add(new StepImageData(step.getFiles().get(i), i, i + 1, R.drawable.wrong_image));
		}
		setData(dataList);
		rebuildChildren();
	}

	@Override
	protected void onItemMoved(StepImageView item, int newIndex) {
		if (item != null) {
			item.setDisplayIndex(newIndex + 1);
			item.setIndex(newIndex);
		}
	}

	protected void sortData() {
		super.sortData();
		List<FileInfo> newFiles = new ArrayList<FileInfo>();
		for (int i = 0; i < getData().size(); i++) {
			newFiles.add(getData().get(i).fileInfo);
		}
		if (getData().size() > 0) {
			// Compares by reference: filesChanged is true only when the new first entry has a file
			// and it is a different object from before. firstFile then follows the new order.
			filesChanged = getData().get(0).fileInfo != null && firstFile != newFiles.get(0);
			firstFile = newFiles.get(0);
		}
		// The step receives a new list in the sorted order.
		step.setFiles(newFiles);
	}

	protected void onItemDropped() {
		// Notify the listener only when the first image has changed
		if (filesChanged && getManagerListener() != null) {
			getManagerListener().onStepsCleared();
		}
	}
}
