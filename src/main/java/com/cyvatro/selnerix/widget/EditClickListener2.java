/*
 * Handles taps on the edit button: if the view's context is FullImageNavigateActivity, it passes
 * the FileImageView's current fileInfo to editImage; in any other context the tap does nothing.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.FullImageNavigateActivity;

class EditClickListener2 implements View.OnClickListener {
  final FileImageView owner;

  EditClickListener2(final FileImageView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick (View view) {
    if (owner.getContext() instanceof FullImageNavigateActivity) {
      ((FullImageNavigateActivity) owner.getContext()).editImage(owner.fileInfo);
    }
  }
}
