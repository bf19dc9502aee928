/*
 * Blank full-width row, 1.2 times the toolbar height. For example, a 56 px toolbar gives (int)
 * 67.2 = 67 px. It is added last in the guide layout.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.utility.DimensionUtil;

class EmptyItem implements StepItem
{

	final InstructableAdapter2 adapter;

	EmptyItem(InstructableAdapter2 adapter2)
	{
		this.adapter = adapter2;
	}

	@Override
	public View createView(View convertView, ViewGroup parent)
	{
		View cmdView = new View(adapter.context);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int)(DimensionUtil.getDimension(adapter.context, R.dimen.toolbar_height)*1.2f));
		cmdView.setLayoutParams(lp);
		return cmdView;
	}

	@Override
	public StepType getType()
	{
		return StepType.EmptyPlaceHolder;
	}

	@Override
	public Step getStep()
	{
		return null;
	}

}
