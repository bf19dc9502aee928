/*
 * Shows one full-screen image with zoom, a loading spinner and an edit bar. The constructor stacks
 * three layers in a frame: a ZoomImageView filling it, a centered progress bar, and a bottom bar
 * holding the edit and photo-edit buttons. loadFile stores the FileInfo, starts loading its image
 * into the zoom view and sets the buttons' visibility. The button listeners read that stored
 * fileInfo at click time, so they act on whichever file was loaded last.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridor.express.Validator;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.FullImageTouchInterceptor;
import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

public class FileImageView extends FrameLayout {
  ZoomImageView imageView;
  private ProgressBar progressBar;
  /**
   * Passed to the loader with each request; when run it resets the zoom view to its fitted,
   * unzoomed transform.
   */
  private Runnable requestRunnable = new ImageRefreshRunnable(this);
  private LinearLayout buttonBar;
  private TextView editButton;
  private TextView photoEditButton;
  /**
   * Set by loadFile and read by both button listeners; null until the first load.
   */
  FileInfo fileInfo;

  public FileImageView(Context context) {
    super(context);
    initViews();
  }

  protected void initViews() {
    imageView = new ZoomImageView(getContext());
    progressBar = new ProgressBar(getContext());
    photoEditButton = new TextView(getContext());


    LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    addView(imageView, lp);
    // The zoom view takes every touch and reports a single tap only here: it clicks the page.
    imageView.setOnSingleTapUpListener(new Validator() {
      public boolean isValid() {
        return performClick();
      }
    });
    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);

    addView(progressBar, lp);

    // The bar spans the full width and sits on the bottom edge, over the image.
    lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


    buttonBar = new LinearLayout(getContext());
    buttonBar.setBackgroundResource(R.drawable.menu_background);
    addView(buttonBar, lp);

    {
// Edit
      editButton = new TextView(getContext());
      lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      buttonBar.addView(editButton, lp);
      // Starts hidden. loadFile shows it with the photo-edit button.
      editButton.setVisibility(View.GONE);
      editButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instructable_edit_normal, 0, 0);
      editButton.setOnClickListener(new EditClickListener2(this));

//photo edit
      lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      // Spaces the photo-edit button from the edit button by three default paddings.
      lp.leftMargin = Util.getDefaultPadding() * 3;
      buttonBar.addView(photoEditButton, lp);
      photoEditButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.action_photo_editing, 0, 0);
      photoEditButton.setOnClickListener(new PhotoEditClickListener(this));
    }

  }

  public void setDelegate(FullImageTouchInterceptor delegate) {
    imageView.setDelegate(delegate);
  }

  public void loadFile(FileInfo info, boolean isMyInstructable) {
    progressBar.setVisibility(View.VISIBLE);
    this.fileInfo = info;
    String imageUrl = info.getBiggest().toString();
    LoginHelper.loadImageWithCallback(imageView, imageUrl, progressBar, requestRunnable);
    Log.i("request", "Request for: " + imageUrl);
    // Notes and photo editing are offered only on the user's own instructable.
    editButton.setVisibility(isMyInstructable ? View.VISIBLE : View.GONE);
    photoEditButton.setVisibility(isMyInstructable ? View.VISIBLE : View.GONE);
  }
}
