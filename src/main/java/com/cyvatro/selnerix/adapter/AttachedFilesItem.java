/*
 * Row that lists a step's non-image attachments. Each createView call builds a new
 * AttachedFilesView from step.getNoneImageFiles() and ignores convertView. InstructableAdapter2
 * adds this row, in both modes, only when the step has such files.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.widget.AttachedFilesView;

class AttachedFilesItem implements StepItem
{
	private Step step;
	final InstructableAdapter2 adapter;

	public AttachedFilesItem(InstructableAdapter2 adapter2, Step step2)
	{
		this.adapter = adapter2;
		step = step2;

	}

	@Override
	public View createView(View convertView, ViewGroup parent)
	{

		AttachedFilesView thumbView = new AttachedFilesView(parent.getContext());
			
		thumbView.setFiles(step.getNoneImageFiles());

		return thumbView;
	}

	@Override
	public StepType getType()
	{
		return StepType.AttachedFiles;
	}

	@Override
	public Step getStep()
	{
		return step;
	}

}
