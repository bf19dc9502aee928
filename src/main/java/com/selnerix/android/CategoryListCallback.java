/*
 * Turns a JSON object, which maps category ids to arrays of channel objects, into an ordered list
 * of Category values. It stores that list in LoginHelper.categories and hands a copy without nulls
 * to the wrapped request. A built-in 'all' category takes slot 0, six known names take fixed slots
 * with icons, and other categories follow in key-iteration order. On any parsing failure it shows
 * a network-error toast and does not call the wrapped request.
 */
package com.selnerix.android;

import android.content.Context;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.Channel;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CategoryListCallback extends BaseRequest {
	private final Context context;
	private final BaseRequest request;

	CategoryListCallback(Context context, BaseRequest base) {
		this.context = context;
		this.request = base;
	}

	@Override
	public void doCallback(String url, Object result,
			com.androidquery.callback.AjaxStatus apiResponse) {
		buildCategories(url, (JSONObject) result, apiResponse);
	}
	
	public void buildCategories(String url, JSONObject map,
			com.androidquery.callback.AjaxStatus apiResponse) {
		List<Category> defaultCategories = new ArrayList<Category>();
		List<Category> categories = new ArrayList<Category>(7);
		try {
			// Seven placeholder slots: index 0 for 'all' and 1 to 6 for the known names. A slot
			// whose category never arrives stays null until the final filter.
			for(int i=0; i<7; i++) {
				categories.add(null);
			}
			Iterator<String> keyIt = map.keys();
			Category all = new Category(context
					.getString(R.string.channel_all), "all", "");
			all.getChannels().add(new Channel(context.getString(R.string.channel_all), "all", ""));
			categories.set(0, all);
			while (keyIt.hasNext()) {
				String id = keyIt.next();
				JSONArray channels = map.getJSONArray(id);
				Category c = new Category(Util.capitalize(id), id,
						"all".equals(id) ? "" : "category-" + id + "/");
				for (int i = 0; i < channels.length(); i++) {
					JSONObject chan = channels.getJSONObject(i);
					String name = chan.getString("title");
					String friendlyName = chan.getString("display");
					c.getChannels().add(
							new Channel(friendlyName, name, "all"
									.equals(name) ? "" : "channel-"
									+ name + "/"));
				}
				// Matching ignores case and uses the name built from the id, so the id 'food'
				// lands in slot 3 with the food icon. A later id that maps to the same name
				// overwrites that slot.
				if ("Technology".equalsIgnoreCase(c.getName())) {
					categories.set(1, c.setIcon(R.drawable.icon_technology));
				} else if ("Living".equalsIgnoreCase(c.getName())) {
					categories.set(2, c.setIcon(R.drawable.icon_living));
				} else if ("Food".equalsIgnoreCase(c.getName())) {
					categories.set(3, c.setIcon(R.drawable.icon_food));
				} else if ("Workshop".equalsIgnoreCase(c.getName())) {
					categories.set(4, c.setIcon(R.drawable.icon_workshop));
				} else if ("Play".equalsIgnoreCase(c.getName())) {
					categories.set(5, c.setIcon(R.drawable.icon_play));
				} else if ("Outside".equalsIgnoreCase(c.getName())) {
					categories.set(6, c.setIcon(R.drawable.icon_outside));
				} else {
					defaultCategories.add(c);
				}
			}

			// Add a list of other categories if available
			categories.addAll(defaultCategories);
			// The stored list still holds any null placeholders; only the copy passed on below is
			// filtered.
			LoginHelper.categories = categories;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,
					context.getString(R.string.error_network_ibles_com),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		
		List<Category> result = new ArrayList<Category>();
		for (Category c : categories) {
			if(c != null) {
				result.add(c);
			}
		}

		request.doCallback(url, result, apiResponse);
	}
}
