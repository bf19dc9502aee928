/*
 * Turns one Instructable into list rows. The constructor builds every step row once into an
 * ItemStore, which keeps two ordered lists, one per ExpandMode. getCount, getItem and getView read
 * the list for the current mode. Rows past the end of that list are handed to a CommentsAdapter,
 * which exists only for non-guide Instructables. Items read the package fields context,
 * instructable, fontFactor and pendingTasks while they are built, so the constructor sets these
 * before calling a build method.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * InstructableAdapter2
 * <dl>
 * <dd>Customizes how an Instructable is viewed in ListViews.</dd>
 * </dl>
 * 
 */
public class InstructableAdapter2 extends BaseAdapter implements
		OnCommentsChangedListener {
	/**
	 * Chooses which of ItemStore's two lists backs the rows. Switching it changes the rows without
	 * rebuilding any items.
	 */
	private ExpandMode expandMode;
	/**
	 * Supplies the comment rows after the step rows. Only buildItems creates it, so for guides it
	 * stays null and no comment rows appear.
	 */
	private CommentsAdapter relatedAdapter;
	Context context;
	Instructable instructable;
	/**
	 * When 1, an author row is added first, and buildItems also adds the made-it row.
	 */
	private int viewMode = 1;
	/**
	 * Multiplier on defaultSize for description text, saved in shared preferences.
	 */
	float fontFactor = 1.0f;

	final int defaultSize;
	private OnReplyListener stepListener;
	/**
	 * Filled through Util.loadHtmlForView by each DescriptionItem; cancelTasks cancels and empties
	 * it.
	 */
	final List<AsyncTask<?, ?, ?>> pendingTasks = new ArrayList<AsyncTask<?, ?, ?>>();
	private ItemStore itemStore;

	public InstructableAdapter2(Context context, Instructable instructable,
								ExpandMode mode, int viewMode, OnReplyListener stepListener) {
		this.expandMode = mode;
		this.context = context;
		this.instructable = instructable;
		this.viewMode = viewMode;
		this.stepListener = stepListener;
		itemStore = new ItemStore(this);

		defaultSize = DimensionUtil.getDimension(R.dimen.default_ible_size);
		fontFactor = PreferenceManager.getDefaultSharedPreferences(context)
				.getFloat("com.cyvatro.selnerix.fontFactor", 1.0f);
		// Guides (type compared case-insensitively) get the card layout; every other type gets the
		// full step-by-step layout.
		if ("GUIDE".equalsIgnoreCase(instructable.getType()))
			buildGuideItems();
		else
			buildItems();
	}

	public ExpandMode getExpandMode() {
		return expandMode;
	}

	public void setExpandMode(ExpandMode expandMode) {
		// Refreshes only on a real change of mode.
		if (this.expandMode != expandMode) {
			this.expandMode = expandMode;
			this.notifyDataSetChanged();
		}
	}

	public void setFontFactor(float fontFactor2) {
		// Ignores changes under one pixel. For example, with defaultSize 16, a change from 1.0 to
		// 1.05 gives 0.05 × 16 = 0.8, so it is dropped.
		if (Math.abs(fontFactor2 - fontFactor) * defaultSize < 1)
			return;
		this.fontFactor = fontFactor2;
		// Saves without refreshing the list. Description rows pick up the new factor the next time
		// they are created.
		PreferenceManager
				.getDefaultSharedPreferences(context)
				.edit()
				.putFloat("com.cyvatro.selnerix.fontFactor",
						this.fontFactor).commit();
	}

	public float scale(float dimension) {
		return dimension * defaultSize;
	}

	public int positionOf(StepItem step) {
		// The comments row is taken as the last row and the author row as row 0.
		if (step.getType() == StepType.Comments)
			return getCount() - 1;
		if (step.getType() == StepType.AuthorItem)
			return 0;
		int position = 0;
		List<StepItem> items = itemStore.getItems(expandMode);
		// Matches by Step identity and returns the first row in the current mode whose item holds
		// the same Step object. If nothing matches, or the item has no step, it returns 0.
		if (step.getStep() != null)
			for (int i = 0; i < items.size(); i++) {
				if (step.getStep() == items.get(i).getStep()) {
					position = i;
					break;
				}
			}
		return position;
	}

	/**
	 * Builds the guide layout: full rows for the first step, then one card per remaining step,
	 * then a trailing blank row. No comment adapter is built.
	 */
	protected void buildGuideItems() {
		if (getViewMode() == 1) {
			AuthorItem author = new AuthorItem(this);
			itemStore.addItem(author, ItemStore.FLAG_ALL);
		}

		List<Step> allSteps = instructable.getSteps();
		int firstStep = 1;
		for (int i = 0; i < firstStep; i++) {
			// Needs at least one step, since get(0) fails on an empty list.
			Step step = allSteps.get(i);
			StepItem item;
			if (i == 0) {
				item = new IntroductionStepItem(this, "introduction_"
						+ step.getId(), step);
				itemStore.addItem(item, ItemStore.FLAG_ALL);
			} else {
				item = new StepTitleItem(this, "title_" + step.getId(), step);
				itemStore.addItem(item, ItemStore.FLAG_ALL);
			}

			// In Grouping mode, one pager row holds the step's images. In Expanded mode, each
			// image gets its own row with its index.
			item = new ImagesGroupItem(this, step);
			itemStore.addItem(item, ItemStore.FLAG_GROUPING_ONLY);

			for (int imgIdx = 0; imgIdx < step.getImages().size(); imgIdx++) {
				FileInfo f = step.getImages().get(imgIdx);
				item = new ImageStepItem(this, f, step, imgIdx);
				itemStore.addItem(item, ItemStore.FLAG_EXPANDED_ONLY);

			}
			item = new DescriptionItem(this, step);
			itemStore.addItem(item, ItemStore.FLAG_ALL);

			if (step.getNoneImageFiles() != null
					&& step.getNoneImageFiles().size() > 0) {
				item = new AttachedFilesItem(this, step);
				itemStore.addItem(item, ItemStore.FLAG_ALL);
			}
		}

		// Every step after the first becomes a single GuideStepItem card.
		for (int i = firstStep; i < allSteps.size(); i++) {
			Step step = allSteps.get(i);
			StepItem item = new GuideStepItem(this, step);
			itemStore.addItem(item, ItemStore.FLAG_ALL);
		}
		// trailing empty placeholder item
		itemStore.addItem(new EmptyItem(this), ItemStore.FLAG_ALL);

	}

	protected void buildItems() {

		if (getViewMode() == 1) {
			AuthorItem author = new AuthorItem(this);
			itemStore.addItem(author, ItemStore.FLAG_ALL);
		}

		List<Step> allSteps = instructable.getSteps();

		// Example: a step with 3 images and no attachments gives title, pager and description in
		// Grouping mode (3 rows). In Expanded mode it gives the title, 3 image rows and the
		// description (5 rows).
		for (int i = 0; i < allSteps.size(); i++) {
			Step step = allSteps.get(i);
			StepItem item;
			if (i == 0) {
				item = new IntroductionStepItem(this, "introduction_"
						+ step.getId(), step);
				itemStore.addItem(item, ItemStore.FLAG_ALL);
			} else {
				item = new StepTitleItem(this, "title_" + step.getId(), step);
				itemStore.addItem(item, ItemStore.FLAG_ALL);
			}

			item = new ImagesGroupItem(this, step);
			itemStore.addItem(item, ItemStore.FLAG_GROUPING_ONLY);

			for (int imgIdx = 0; imgIdx < step.getImages().size(); imgIdx++) {
				FileInfo f = step.getImages().get(imgIdx);
				item = new ImageStepItem(this, f, step, imgIdx);
				itemStore.addItem(item, ItemStore.FLAG_EXPANDED_ONLY);

			}
			item = new DescriptionItem(this, step);
			itemStore.addItem(item, ItemStore.FLAG_ALL);

			if (step.getNoneImageFiles() != null
					&& step.getNoneImageFiles().size() > 0) {
				item = new AttachedFilesItem(this, step);
				itemStore.addItem(item, ItemStore.FLAG_ALL);
			}
		}
		if (viewMode == 1) {
			MadeItStepItem made = new MadeItStepItem(this);
			itemStore.addItem(made, ItemStore.FLAG_ALL);
		}

		RelatedStepItem related = new RelatedStepItem(this);
		itemStore.addItem(related, ItemStore.FLAG_ALL);
		// Comments are fetched for the Instructable's URL. This adapter listens for changes, and
		// replies go to stepListener.
		relatedAdapter = new CommentsAdapter(context, instructable.getUrlString());
		relatedAdapter.setCommentsListener(this);
		relatedAdapter.setReplyListener(stepListener);
	}

	@Override
	public int getCount() {
		// Shows no rows at all until the Instructable is valid.
		if(!instructable.isValidate())
			return 0;
		// Total rows are the step rows for the current mode plus any comment rows.
		return relatedAdapter != null ? itemStore.getItems(expandMode).size()
				+ relatedAdapter.getCount() : itemStore.getItems(expandMode)
				.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < itemStore.getItems(expandMode).size())
			return (Object) itemStore.getItems(expandMode).get(position);
		else {
			position = position - itemStore.getItems(expandMode).size();
			// Positions past both ranges give null.
			return relatedAdapter != null && position < relatedAdapter.getCount() ? (Object) relatedAdapter
			.getItem(position) : (Object) null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when the mode changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position < itemStore.getItems(expandMode).size()) {
			StepItem stepItem = itemStore.getItems(expandMode).get(position);

			view = stepItem.createView(convertView, parent);
			if (view != null) {
				// Padding by row type. For example, with a default padding of 8: an introduction
				// row gets 4, 4, 4, 8; an author row gets 8, 0, 8, 0; a description gets 16, 8,
				// 16, 0; other rows get 16, 0, 16, 8.
				if (stepItem.getType() == StepType.Introduction
						|| stepItem.getType() == StepType.StepTitle) {
					int padding = Util.getDefaultPadding() / 2;
					view.setPadding(padding, padding, padding,
							Util.getDefaultPadding());
				} else if (stepItem.getType() == StepType.AuthorItem
						|| stepItem.getType() == StepType.RelatedSelnerix) {
					int padding = Util.getDefaultPadding();
					view.setPadding(padding, 0, padding, 0);
				} else if (stepItem.getType() == StepType.Discription) {
					int padding = Util.getDefaultPadding() * 2;
					view.setPadding(padding, Util.getDefaultPadding(), padding,
							0);
				} else {
					int padding = Util.getDefaultPadding() * 2;
					view.setPadding(padding, 0, padding,
							Util.getDefaultPadding());
				}
			}
			return view;
		} else {
			position = position - itemStore.getItems(expandMode).size();
			// Comment rows are indexed from zero after the step rows. Any position beyond them
			// gets an empty view, since getView must not return null.
			return relatedAdapter != null && position < relatedAdapter.getCount() ? (View) relatedAdapter
			.getView(position, convertView, parent) : (View) new View(
					parent.getContext());
		}
	}

	/**
	 * Re-attaches the listener that onCommentsChanged removed, then asks for the comments again.
	 */
	public void reloadRelated() {
		relatedAdapter.setCommentsListener(this);
		relatedAdapter.loadComments();

	}

	public int getExpandedCount() {
		return itemStore.getItems(expandMode).size();
	}

	/**
	 * The row to select when the viewed row is not a step item: the first comment row, right after
	 * the step rows of the current mode.
	 */
	public int getSelectedPosition() {
		return getExpandedCount();
	}

	public int getViewMode() {
		return viewMode;
	}

	@Override
	public void onCommentsChanged() {
		this.notifyDataSetChanged();
		// Detaches after the first change, so later changes don't refresh the list until
		// reloadRelated attaches it again.
		if (relatedAdapter != null)
			relatedAdapter.setCommentsListener(null);
	}

	public void cancelTasks() {
		try {
			// Tasks already cancelled are skipped. A failure on one task is printed, and the loop
			// goes on to the rest.
			for (int i = 0; i < pendingTasks.size(); i++) {
				AsyncTask<?, ?, ?> task = pendingTasks.get(i);
				try {
					if (task.isCancelled())
						continue;
					task.cancel(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		} finally {
			// The list is emptied even if cancelling failed, so tasks are never cancelled twice.
			pendingTasks.clear();
		}
	}
}
