/*
 * Row that shows a step's HTML body as text. The HTML view is built and loaded once, in the
 * constructor. Its loading tasks go into adapter.pendingTasks, so cancelTasks can stop them.
 * createView always returns that same view and ignores convertView.
 */
package com.cyvatro.selnerix.adapter;

import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.selnerix.android.stupid.LightHTMLView;
import com.selnerix.android.stupid.Util;

class DescriptionItem implements StepItem
{
	private LightHTMLView bodyView;
	final InstructableAdapter2 adapter;
	private Step step;

	DescriptionItem(InstructableAdapter2 adapter2, Step step2)
	{
		this.adapter = adapter2;
		String body;
		// Step 0 shows the Instructable's own body and falls back to the step body when that is
		// empty. Later steps use their own body.
		if (step2.getStepIndex() == 0)
		{
			body = adapter.instructable.getBody();
		}
		else
		{
			body = step2.getBody();
		}
		if (Util.isEmpty(body) && step2.getStepIndex() == 0)
			body = step2.getBody();
		// For a VIDEO Instructable, the video markup is added after two line breaks, on every
		// step's description.
		if ("VIDEO".equalsIgnoreCase(adapter.instructable.getType())
				&& !Util.isEmpty(adapter.instructable.getVideo()))
			body = body + "<br /><br />" + adapter.instructable.getVideo();
		bodyView = new LightHTMLView(adapter.context);
		bodyView.setMovementMethod(LinkMovementMethod.getInstance());
		bodyView.setTextColor(adapter.context.getResources().getColor(
				R.color.text_color));
		AQuery finder = new AQuery(bodyView);
		Util.loadHtmlForView(adapter.context, finder, body, adapter.pendingTasks);

		step = step2;
	}

	@Override
	public View createView(View convertView, ViewGroup parent)
	{
		// Font size in pixels is scale(fontFactor), read on each call, so a new factor shows the
		// next time the row is drawn. For example, 1.25 × 32 gives 40 px.
		bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.scale(adapter.fontFactor));
		bodyView.setClickable(true);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		bodyView.setLayoutParams(lp);
		return bodyView;
	}

	@Override
	public StepType getType()
	{
		return StepType.Discription;
	}
	
	@Override
	public Step getStep()
	{
		return step;
	}

}
