/*
 * Binds Contest entries into contest_item rows: the title, banner image, entry count and deadline.
 * A click on the row or on its title goes to the item listener. Each row also has a holder that
 * getItemView can fill with a check box. Ticking or unticking that box adds or removes the contest
 * id in checkedIds, which is the same list object the caller passed in, so the caller reads the
 * selections straight from it.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Contest;
import com.selnerix.android.FeedItemAdapter2;
import com.selnerix.android.ItemClickListener;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.PageRequestListener;
import com.selnerix.android.stupid.Util;

import java.util.List;

/**
 * List adapter for contests, optionally showing a check box per item.
 */
public class ContestAdapter2 extends FeedItemAdapter2<Contest>
{
	/**
	 * Contest ids currently ticked. ContestCheckListener2 edits this list in place.
	 */
	private List<String> checkedIds;
	private String checkLabel;
	private boolean showCheckBoxes;

	public ContestAdapter2(Context context2, List<Contest> items,
			PageRequestListener pageListener,
			ItemClickListener<Contest> itemListener, List<String> checkedIds,
			String checkLabel, boolean showCheckBoxes)
	{
		super(context2, items, pageListener, itemListener);
		this.checkedIds = checkedIds;
		this.checkLabel = checkLabel;
		this.showCheckBoxes = showCheckBoxes;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Inflates only when no recycled row is given; a recycled row is rebound in full below.
		if (view == null)
		{
			LayoutInflater vi = LayoutInflater.from(context);
			view = vi.inflate(R.layout.contest_item, parent, false);
		}
		AQuery finder = new AQuery(view);
		Contest contest = getItemAt(position);

		TextView textView = finder.find(R.id.title).getTextView();
		textView.setText(Util.empty(contest.getTitle()) ? context
				.getString(R.string.label_no_title) : contest.getTitle());

		Uri imageUrl = contest.getBannerUrl();
		// Clears the old bitmap first, so a recycled row doesn't show the previous contest's
		// banner while the new one loads.
		finder.find(R.id.image).image((Bitmap) null);
		LoginHelper.loadImageFromUri(finder.find(R.id.image)
				.getImageView(), imageUrl, finder.find(R.id.progress).getView());
		finder.find(R.id.title).getTextView().setText(contest.getTitle());
		finder.find(R.id.entries).getTextView()
				.setText(contest.getNumEntries() + "");
		finder.find(R.id.end_date)
				.getTextView()
				.setText(
						context.getString(R.string.end_date)
								+ Util.humanDate(contest.getDeadline()));

		ContestClickListener2 l2 = new ContestClickListener2(this, contest);
		view.setOnClickListener(l2);
		textView.setOnClickListener(l2);
		// The holder's first child is passed to getItemView as its recycled view, so a check box
		// from an earlier bind can be reused.
		ViewGroup vg1 = (ViewGroup) finder.find(R.id.custom_holder).getView();
		View customView = getItemView(position, contest, vg1.getChildAt(0),
				vg1);
		// A non-null view replaces everything in the holder. A null view hides the holder, leaving
		// no empty gap.
		if (customView != null)
		{
			for (View child : Util.children(vg1))
				vg1.removeView(child);
			vg1.addView(customView);
			vg1.setVisibility(View.VISIBLE);
		}
		else
			vg1.setVisibility(View.GONE);

		return view;
	}

	@Override
	protected View getItemView(int position2, Contest contest, View view,
			ViewGroup parent)
	{
		List<String> selectedItems = checkedIds;
		View bottom = null;

		// With check boxes off, null is returned, which makes getView hide the holder.
		if (!showCheckBoxes)
		{
			bottom = null;
		}
		else
		{
			CheckBox checkBox;
			// Creates a box only when the recycled view is missing or isn't a CheckBox. A new box
			// fills the holder, sits to the right, and gets the id checkbox.
			if (view == null || !(view instanceof CheckBox))
			{
				checkBox = new CheckBox(context);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);

				lp.gravity = Gravity.RIGHT;
				checkBox.setLayoutParams(lp);
				checkBox.setId(R.id.checkbox);
			}
			else
				checkBox = (CheckBox) view;
			// Detaches the old listener first, which may belong to another contest from a recycled
			// row. Otherwise setting the checked state below would edit checkedIds for the wrong
			// contest.
			checkBox.setOnCheckedChangeListener(null);
			AQuery finder = new AQuery(checkBox);
			finder.checked(false);
			// The box is ticked only if this contest's id is already in the shared list.
			finder.checked(selectedItems.contains(contest.getId()));

			finder.text(checkLabel);
			bottom = finder.getCheckBox();
			checkBox.setOnCheckedChangeListener(new ContestCheckListener2(
					this, selectedItems, contest));
		}
		return bottom;

	}

}
