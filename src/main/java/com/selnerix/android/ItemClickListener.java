package com.selnerix.android;

import android.view.View;

import com.cyvatro.selnerix.data.FeedItem;

/**
 * Uniform handler for when an item is clicked.
 */
public interface ItemClickListener<T extends FeedItem> {
  /**
   * Receives the clicked item together with the view that was clicked.
   */
  void onItemClick(T item, View view);
}
