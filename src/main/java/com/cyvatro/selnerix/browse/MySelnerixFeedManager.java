/*
 * Loads the signed-in user's drafts, published items or favorites according to the owning
 * fragment's mode, picking the API method, callback key and empty-view message for that mode. In
 * drafts mode a reset also reads drafts stored on the device, gotItems puts them ahead of the
 * server results, and the server offset is moved back by their count. In mode 3 every returned
 * item is marked as a favorite before the base class receives the batch.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.widget.EmptyResultView;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MySelnerixFeedManager extends
		RefreshableInfiniteFeedManager<Instructable> {
	final MySelnerixFragment owner;
	/**
	 * Number of local drafts found by the last reset in drafts mode; it is 0 otherwise and is
	 * subtracted from the requested offset.
	 */
	private int localDraftCount = 0;

	MySelnerixFeedManager(MySelnerixFragment owner,
			Activity activity, Class<Instructable> type) {
		super(activity, type);
		this.owner = owner;
	}

	@Override
	protected void loadItems(int page, int pageSize, boolean reset) {
		String endPoint = "selnerix";

		ApiClient ible_req = null;
		EmptyResultView empty = (EmptyResultView) getEmptyView();
		// Any mode other than 1 or 2 is handled as favorites. Each load shows the list's own
		// message again, which a failed load had replaced with the network error.
		if (owner.mode == 1) {
			ible_req = ApiClient.forMethod("getDrafts");
			empty.showMessage(R.string.no_draft, R.drawable.icon_no_drafts);
		} else if (owner.mode == 2) {
			ible_req = ApiClient.forMethod("getIblesByAuthor");
			empty.showMessage(R.string.no_published_ible, R.drawable.icon_no_published);
		} else {
			ible_req = ApiClient.forMethod("getFavorites");
			endPoint = "favorites";
			empty.showMessage(R.string.no_favorite_ible_myself, R.drawable.icon_no_favorites);
		}

		ible_req.addParam("screenName", LoginHelper.getCurrentScreenName()).addParams(AppHelper.getLocaleMap());
		if (reset
				&& owner.mode == 1) { // include local draft
			List<Instructable> items = loadLocalDrafts();

			// if local draft is empty do not care what's on backend.
			// otherwise callback with empty json list, then local draft list
			if (page == 0 && reset && items.size() > 0) {
				this.gotItems(new ArrayList<Instructable>(), reset);
			}
			localDraftCount = items.size();
			reset = true;
		} else {
			localDraftCount = 0;
		}
		// Example: offset 10 with 3 local drafts asks the server for offset 7; Math.max keeps
		// offset 0 with 3 drafts at 0 instead of -3.
		int adjusted_page = Math.max(0, page - localDraftCount);
		LoginHelper.fetchJsonWithOptions(ApiClient
				.fromUrl(ible_req.toString()).setOffset(adjusted_page).setLimit(pageSize)
				.withContext(owner.getActivity()).build(), owner.getActivity(), true, true,
				defaultJSONCallback(reset, endPoint));
	}

	@Override
	protected int gotItems(List<Instructable> items, boolean reset) {
		if (owner.mode == 1) {
			if (reset) {
				// Local drafts go to the front of every reset batch in drafts mode.
				items.addAll(0, loadLocalDrafts());
			}
		} else if (owner.mode == 3) {
			for (Instructable item : items) {
				item.setFavorite(true);
			}
		}
		return super.gotItems(items, reset);
	}

	private List<Instructable> loadLocalDrafts() {
		// Scans the app's private file names for the "ible_" prefix, loads metadata for each match
		// and skips files that return null. Sorting oldest first and then reversing gives newest
		// first, with undated drafts at the top.
		String[] list = owner.getActivity().fileList();

		List<Instructable> ibles = new ArrayList<Instructable>();
		// Load local metadata
		for (String file : list) {
			if (file.startsWith("ible_")) {
				Instructable ible = CreateActivity.loadMetadata(file);
				if (ible != null) {
					ible.setIsLocal(true);
					ibles.add(ible);
				}
			}
		}
		Collections.sort(ibles, new LastModifiedComparator(this));
		Collections.reverse(ibles);
		return ibles;
	}

}
