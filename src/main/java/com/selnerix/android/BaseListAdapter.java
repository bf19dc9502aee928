/*
 * Abstract list adapter that backs a BaseAdapter with a caller-supplied List. The list is stored
 * and changed in place, so addItems and clearItems change the list the caller passed in.
 * Subclasses supply the views.
 */
package com.selnerix.android;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private final List<T> items;
	private final Map<BaseListAdapter.Tuple, View> viewCache;

	/**
	 * A null list is rejected at construction, so getCount and the item methods never see a null
	 * list.
	 */
	public BaseListAdapter(List<T> items) {
		if (items == null) {
			throw new IllegalArgumentException("Tried to create BaseListAdapter will null data!");
		}

		this.items = items;
		this.viewCache = new WeakHashMap<BaseListAdapter.Tuple, View>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// A position at or past the end yields null instead of throwing, while a negative position
		// still goes to List.get.
		return (position >= items.size()) ? null : items.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so after clearItems and refilling, the same id names a
		// different item.
		return i;
	}

	public void addItems(Collection<T> appendedItems) {
		items.addAll(appendedItems);
	}

	public void clearItems() {
		items.clear();
	}

	public static class Tuple {
		public final int pos;

		public Tuple(int pos) {
			this.pos = pos;
		}
	}
}
