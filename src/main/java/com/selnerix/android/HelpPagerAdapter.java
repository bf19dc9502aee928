/*
 * Feeds a pager one help page per position, pairing an image resource with a text, and redraws a
 * bullet indicator whenever the shown page changes. instantiateItem inflates a page and adds it to
 * the container; that same view is the key that isViewFromObject matches and destroyItem removes.
 */
package com.selnerix.android;

import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvatro.selnerix.R;

/**
 * Provides the application logic to populate the help pager.
 */
 class HelpPagerAdapter extends PagerAdapter {
  private final TypedArray images;
  private final CharSequence[] texts;
  private final TextView indicator;

  final HelpActivity activity;

  HelpPagerAdapter(HelpActivity activity, TypedArray images, CharSequence[] texts, TextView indicator) {
    this.activity = activity;
    this.images = images;
    this.texts = texts;
    this.indicator = indicator;
  }

  @Override
  public int getCount() {
    // The page count is the shorter of the two arrays, so surplus entries are never shown; 5
    // images and 4 texts give 4 pages.
    return Math.min(images.length(), texts.length);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    View content = inflater.inflate(R.layout.help_screen, container, false);

    TextView instructionText = (TextView) content.findViewById(R.id.text);
    instructionText.setText(texts[position]);

    ImageView instructionImage = (ImageView) content.findViewById(R.id.image);
    // If the entry at this position has no resource id, -1 is passed to setImageResource.
    instructionImage.setImageResource(images.getResourceId(position, -1));

    container.addView(content);
    return content;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  /**
   * Updates the text in the index indicator.
   */
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    StringBuilder bullets = new StringBuilder("");
    // The indicator is rebuilt on every call, with a hollow bullet for the current page and filled
    // ones elsewhere; with 3 pages at position 1 it reads filled, hollow, filled.
    for (int index = 0; index < getCount(); ++index) {
      if (index == position) {
        bullets.append(" \u25E6 ");
      } else {
        bullets.append(" \u2022 ");
      }
    }

    indicator.setText(bullets);
  }
}
