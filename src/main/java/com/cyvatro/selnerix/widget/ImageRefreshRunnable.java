/*
 * Resets the owning FileImageView's zoom view to its fitted, unzoomed transform when run.
 */
package com.cyvatro.selnerix.widget;

class ImageRefreshRunnable implements Runnable {
  final FileImageView owner;

  ImageRefreshRunnable(final FileImageView owner) {
    this.owner = owner;
  }

  @Override
  public void run () {
    if (owner.imageView != null) {
      owner.imageView.resetTransform();
    }
  }
}
