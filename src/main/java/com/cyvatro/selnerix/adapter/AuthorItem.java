package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.browse.UserFollowFragment;
import com.cyvatro.selnerix.data.Step;
import com.selnerix.android.stupid.Util;

/**
 * AuthorItem
 * <dl>
 * <dd>The first view item of an Ible details.</dd>
 * </dl>
 * 
 */
class AuthorItem implements StepItem
{
	/**
	 * Built once and cached. Later calls return the same view whatever convertView is passed.
	 */
	private View authorView;
	final InstructableAdapter2 adapter;

	AuthorItem(InstructableAdapter2 adapter2)
	{
		this.adapter = adapter2;
		authorView = null;
	}

	@Override
	public View createView(View convertView, ViewGroup parent)
	{
		// With no author (a draft made while logged out) this stays null and the row is an empty
		// view, as a list row must be a view.
		if (authorView == null && adapter.instructable.getAuthor() != null)
		{
			// Copies the instructable's following flag onto the author before binding, so the
			// follow control matches it.
			adapter.instructable.getAuthor().setFollowing(
					adapter.instructable.getFollowing());
			View view = UserAdapter.bindView(adapter.context, adapter.instructable
					.getAuthor(), null, parent, UserFollowFragment
					.createUserClickHandler(adapter.context));
			LinearLayout layout = new LinearLayout(adapter.context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(0, 0, 0, 0);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// Separators in the background colour, one default padding high, are placed above and
			// below the author view.
			layout.addView(Util.createSplitorView(adapter.context, adapter.context
					.getResources().getColor(R.color.background_color), Util
					.getDefaultPadding()));
			layout.addView(view);
			layout.addView(Util.createSplitorView(adapter.context, adapter.context
					.getResources().getColor(R.color.background_color), Util
					.getDefaultPadding()));
			this.authorView = layout;
		}

		return authorView != null ? authorView : new View(parent.getContext());
	}

	@Override
	public StepType getType()
	{
		return StepType.AuthorItem;
	}

	@Override
	public Step getStep()
	{
		return null;
	}

}
