/*
 * A sortable grid of an Instructable's steps. initPadding builds one StepItem per step, and the
 * thumbnails show the introduction. After sorting, each step gets its new position as its step
 * index, and the steps return to the instructable in that order. Every drop calls onStepsCleared
 * on the manager listener, and mapIndex keeps the first cell from starting a long-press drag.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.widget.StepImageData;
import com.cyvatro.selnerix.widget.StepImageView;

import java.util.ArrayList;
import java.util.List;

public class SortStepLayout extends SortableGridLayout {

	private Instructable instructable;

	public SortStepLayout(Context context) {
		super(context);
	}

	public SortStepLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SortStepLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInstructable(Instructable instructable) {
		this.instructable = instructable;
		// The instructable must be set before initPadding, which reads it and replaces all data.
		initPadding();
	}

	public void initPadding() {
		setData(new ArrayList<StepImageData>());
		for (int i = 0; i < instructable.getSteps().size(); i++) {
			Step step = instructable.getSteps().get(i);
			StepItem item = new StepItem(this, step);
			getData().add(item);
		}
		rebuildChildren();
	}

	@Override
	protected StepImageView createThumbnail(int index) {
		StepImageView image = super.createThumbnail(index);
		image.setShowIntroduction(true);
		return image;
	}

	@Override
	protected void onItemMoved(StepImageView item, int newIndex) {
		// Unlike the image layouts, the display number here equals the zero-based index.
		item.setDisplayIndex(newIndex);
		item.setIndex(newIndex);
	}

	@Override
	protected void sortData() {
		super.sortData();
		List<Step> steps = new ArrayList<Step>();
		for (int i = 0; i < getData().size(); i++) {
			if (getData().get(i) instanceof StepItem) {
				StepItem item = (StepItem) getData().get(i);
				// Only StepItem entries are kept, so the steps come back in grid order with
				// indices 0, 1, 2 and so on.
				item.step.setStepIndex(i);
				steps.add(item.step);
			}
		}
		instructable.setSteps(steps);
	}

	protected void onItemDropped() {
		if (getManagerListener() != null) {
			getManagerListener().onStepsCleared();
		}
	}

	@Override
	protected int mapIndex(int index) {
		if (index == 0) {
			return -1;
		}
		return index;
	}

}
