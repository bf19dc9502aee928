/*
 * Card row for each guide step after the first. It shows the step's title, its body as subtitle
 * text and its first image, and a click goes to DetailLinkListener. A card is reused only when the
 * recycled view carries this item's tag.
 */
package com.cyvatro.selnerix.adapter;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

class GuideStepItem implements StepItem {

	final InstructableAdapter2 adapter;
	Step step;

	GuideStepItem(InstructableAdapter2 adapter2, Step step2) {
		this.adapter = adapter2;
		this.step = step2;
	}

	@Override
	public View createView(View convertView, ViewGroup parent) {
		boolean needInflate = true;
		// Any other recycled view has a different layout, so a new card is built instead.
		if (convertView != null
				&& convertView.getTag() == "GuideStepItem") {
			needInflate = false;
		}

		View view = null;

		if (needInflate) {
			LayoutInflater vi = LayoutInflater.from(adapter.context);
			View detailView = vi.inflate(R.layout.ible_thumb_simple,
					parent, false);

			// The inflated layout is wrapped in a centred, bordered RelativeLayout that fills the
			// row.
			view = new RelativeLayout(adapter.context);
			view.setBackgroundResource(R.drawable.detail_border);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			((RelativeLayout) view).setGravity(Gravity.CENTER);
			// The tag marks the card so a later call can take it as convertView.
			view.setTag("GuideStepItem");
			((RelativeLayout) view).addView(detailView);
		} else {
			view = convertView;
		}
		AQuery finder = new AQuery(view);
		TextView textView = finder.find(R.id.title).getTextView();
		textView.setText(Util.empty(step.getTitle()) ? (adapter.context
				.getString(R.string.label_no_title)) : (step
				.getTitle()));
		// The step body is placed in the layout's author text field.
		finder.find(R.id.author).getTextView().setText(step.getBody());
		// Clears the previous bitmap so a reused card doesn't briefly show another step's picture.
		finder.find(R.id.image).image((Bitmap) null);

		// Only the first image is loaded, at its rectangle1 URL. With no images, the image view is
		// removed from the layout.
		if (step.getImages() != null && step.getImages().size() > 0) {
			FileInfo fi = (FileInfo) step.getImages().get(0);
			finder.find(R.id.image).getImageView().setVisibility(View.VISIBLE);
			LoginHelper.loadImageFromUri(finder.find(R.id.image)
					.getImageView(), fi.getRectangle1Url(),
					finder.find(R.id.progress).getView());
		} else {
			finder.find(R.id.image).getImageView().setVisibility(View.GONE);
		}

		DetailLinkListener l2 = new DetailLinkListener(this);
		view.setOnClickListener(l2);
		return view;
	}

	@Override
	public StepType getType() {
		return StepType.GuideStep;
	}

	@Override
	public Step getStep() {
		return step;
	}

}
