/*
 * Handles taps on the photo-edit button: if the view's context is FullImageNavigateActivity, it
 * opens that activity's photo editor for the FileImageView's current fileInfo; otherwise the tap
 * is ignored.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.FullImageNavigateActivity;

class PhotoEditClickListener implements View.OnClickListener

{

  final FileImageView owner;

  PhotoEditClickListener(final FileImageView owner) {

    this.owner = owner;

  }

  @Override

  public void onClick (final View view) {

    if (owner.getContext() instanceof FullImageNavigateActivity) {

      ((FullImageNavigateActivity) owner.getContext()).openPhotoEditor(owner.fileInfo);

    }
  }
}
