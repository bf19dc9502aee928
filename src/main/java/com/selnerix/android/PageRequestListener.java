package com.selnerix.android;

/**
 * Interface to be implemented by those that want to know
 * when more pages are being requested for a feed.
 */
public interface PageRequestListener {
  /**
   * Called from getItemAt, possibly several times for one page.
   */
  void pageRequested();
}
