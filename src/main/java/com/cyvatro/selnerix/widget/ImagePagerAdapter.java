/*
 * Feeds a ViewPager one page per image of a Step, and gives the thumbnail indicator a title for
 * each page. Each page is a new FrameLayout wrapping a FileThumbnailView whose tap opens the
 * full-screen viewer at that position. The page view itself serves as the page's key object, so
 * isViewFromObject compares identities and destroyItem simply removes that view from the
 * container.
 */
package com.cyvatro.selnerix.widget;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.utility.ShareUtil;

class ImagePagerAdapter extends PagerAdapter implements ImageThumbTitleProvider {
  private Step step;
  final StepImagesController owner;

  ImagePagerAdapter(final StepImagesController owner, final Step step) {
    this.owner = owner;
    this.step = step;
  }

  @Override
  public int getCount () {
    // The page count follows the step's image list; with no images the pager is empty.
    return step.getImages().size();
  }

  @Override
  public int getIconResId (int i) {
    return i;
  }

  @Override
  public String getTitle (final int position) {
    // Titles are the square thumbnail URL of each image, not display text.
    return ShareUtil.getSquareImageUrl(step.getImages().get(position)).toString();
  }

  @Override
  public boolean isViewFromObject (View view,
                                   Object o) {
    return view == (View) o;
  }

  @Override
  public Object instantiateItem (ViewGroup container,
                                 final int position) {
    FrameLayout fl = new FrameLayout(owner.context);
    fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    FileThumbnailView ftv = new FileThumbnailView(owner.context);
    ftv.setSource(step.getImages().get(position));
    ftv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
    ftv.setOnClickListener(new ImageClickListener(this, position));
    fl.addView(ftv);
    if (container.indexOfChild(fl) == -1) {
      container.addView(fl);
    }
    return fl;
  }

  @Override
  public void destroyItem (ViewGroup container,
                           final int position,
                           Object o) {
    container.removeView((View) o);
  }
}
