package com.selnerix.android;

import com.cyvatro.selnerix.data.FeedItem;

import java.util.List;

/**
 * An abstract adapter that calls out to a PageRequestListener anytime the user
 * scrolls to the end of the adapter contents.
 *
 * The implementing adapter must provide an createClickListener implementation.
 */
public abstract class FeedItemAdapter<T extends FeedItem> extends BaseListAdapter {
  public PageRequestListener pageListener;
  protected boolean autoLoad;

  /**
   * Returns the item at the position, requesting the next page when the
   * last item is reached.
   */
  @Override
  public Object getItem(int pos) {
    // Routing getItem through getItemAt means list lookups also trigger paging.
    return getItemAt(pos);
  }

  public FeedItemAdapter(List<T> items, PageRequestListener pageListener) {
    super(items);
    this.pageListener = pageListener;
    autoLoad = true;
  }

  /**
   * Delegates to the provided page request listener to queue up the process of
   * getting the next page of the feed.
   *
   * If no page listener has been provided, no action is taken.
   */
  public void requestNextPage() {
    if (pageListener != null) {
      pageListener.pageRequested();
    }
  }

  public void setAutoLoad(boolean autoLoad){
    this.autoLoad = autoLoad;
  }

  public boolean isAutoLoad() {
    return autoLoad;
  }

  /**
   * Returns the item at the position. Also asks for the next page when
   * auto loading and the last item is requested.
   */
  @SuppressWarnings("unchecked")
  public T getItemAt(int pos) {

    // Every fetch of the last position calls the listener again, so it may be asked for the same
    // page more than once. An empty list never triggers it, because getCount() - 1 is -1.
    if (isAutoLoad() && pos == getCount() - 1) {
      // Try to get the next page
      requestNextPage();
    }

    return (T) super.getItem(pos);
  }

  /**
   * Creates the listener for clicks on items of this adapter.
   */
  public abstract ItemClickListener<T> createClickListener();

  /**
   * Clears the page listener so that no more pages are requested.
   */
  public void clearPageListener() {
    // After this call, requestNextPage does nothing.
    this.pageListener = null;
  }
}
