/*
 * Pager row showing all of a step's images, used only in Grouping mode. It also listens to page
 * changes so it can remember which image was selected. Each createView call builds a new
 * StepImagesController and restores that image.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.data.ViewSize;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.widget.FileThumbnailView;
import com.cyvatro.selnerix.widget.StepImagesController;
import com.selnerix.android.stupid.Util;

class ImagesGroupItem implements android.support.v4.view.ViewPager.OnPageChangeListener, StepItem
{
	private int scrollPosition;
	final InstructableAdapter2 adapter;
	private String groupKey;

	ImagesGroupItem(InstructableAdapter2 adapter2, Step step2)
	{
		this.adapter = adapter2;
		this.scrollPosition = 0;
		groupKey = "group_" + step2.getId();
		step = step2;

	}

	private Step step;

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// remembered so a recreated view shows the same image
		scrollPosition = position;
	}

	@Override
	public View createView(View convertView, ViewGroup parent)
	{
		StepImagesController imageGroup = new StepImagesController(
				adapter.context, step);
		imageGroup.setPageChangeListener(this);

		View thumbView = imageGroup.getView();
		imageGroup.setCurrentImage(scrollPosition);
		// The width is the parent width less four default paddings, matching the double side
		// padding getView applies. For example, 720 − 4 × 10 = 680.
		ViewSize size = FileThumbnailView.computeListSize(parent.getWidth()
				- Util.getDefaultPadding() * 4, parent.getHeight(), step
				.getImages());
		// With more than one image, the height of the thumbnail strip is added.
		if (step.getImages().size() > 1)
			size.height += DimensionUtil.getDimension(R.dimen.thumbnail_scroll_height);

		// The row takes the full parent width and the computed height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(parent.getWidth(),
				size.height);
		thumbView.setLayoutParams(lp);
		return thumbView;
	}

	@Override
	public StepType getType()
	{
		return StepType.GroupImages;
	}

	@Override
	public Step getStep()
	{
		return step;
	}

}
