/*
 * Opens the full-screen image viewer from the controller's context when a pager thumbnail is
 * tapped, passing all of the step's images, the position captured at construction, and the step
 * title.
 */
package com.cyvatro.selnerix.widget;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.FullImageNavigateActivity;

class ImageClickListener implements View.OnClickListener {
  final ImagePagerAdapter owner;
  private final int position;

  ImageClickListener(final ImagePagerAdapter owner, final int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onClick (View view) {
    Intent launch = FullImageNavigateActivity.createIntent(owner.owner.context, owner.owner.step.getImages(), position, owner.owner.step.getTitle());
    owner.owner.context.startActivity(launch);
  }
}
