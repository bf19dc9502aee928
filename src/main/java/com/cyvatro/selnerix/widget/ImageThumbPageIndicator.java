/*
 * Shows a row of square thumbnails, one per page of a bound ViewPager, and keeps the thumbnail of
 * the current page enlarged and scrolled into view. setViewPager must come first, because it
 * stores the pager that refreshThumbnails and selectItem read, registers this view as the pager's
 * page-change listener and builds the row. The row holds a spacer, then one image per adapter
 * page, then another spacer, so page i is child i + 1. Selecting a page through a swipe,
 * setCurrentItem or attaching to the window shrinks the old thumbnail, enlarges the new one,
 * scrolls to it and posts an ImageThumbPulse.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

public class ImageThumbPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Every thumbnail shares this one listener instance, and each view carries its page index as a
     * tag (see bindThumbClick).
     */
    private final View.OnClickListener clickListener = new ImageThumbClickListener(this);
    /**
     * Read once per instance. It sets the edge of a normal thumbnail, the spacers use half of it
     * and the selected thumbnail uses 1.4 times it.
     */
    private final int thumbSize = DimensionUtil.getDimen(R.dimen.thumbnail_image_size);

    public ImageThumbPageIndicator(Context context) {
        super(context);
        init();
    }

    public ImageThumbPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void init() {
    }

    public void refreshThumbnails() {
        removeAllViews();
        // This throws a NullPointerException if setViewPager has not run, and a ClassCastException
        // if the adapter is not an ImageThumbTitleProvider.
        ImageThumbTitleProvider adapter = (ImageThumbTitleProvider) viewPager.getAdapter();
        final int count = adapter.getCount();

        //left padding
        View spacer = new View(getContext());
        // The left spacer is half a thumbnail wide and has no margin, unlike the right spacer,
        // which takes thumbParams and so also gets the half-padding left margin.
        spacer.setLayoutParams(new LayoutParams(thumbSize / 2, thumbSize));
        addView(spacer);

        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getContext(), null);
            // The adapter's getTitle(i) is what is handed to the image loader for page i.
            LoginHelper.loadImageWithCallback(img, adapter.getTitle(i), null, null);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setLayoutParams(thumbParams(thumbSize, thumbSize));
            // The tag stores the page index i, not the child index, which is one higher because of
            // the left spacer.
            bindThumbClick(img, i);
            addView(img);
        }

        //right padding
        spacer = new View(getContext());
        spacer.setLayoutParams(thumbParams(thumbSize / 2, thumbSize));
        addView(spacer);

        requestLayout();
    }

    private void bindThumbClick(View v, int index) {
        v.setTag(R.id.tag_item_index, index);
        v.setOnClickListener(clickListener);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        // This replaces any page-change listener already set on the pager, so other code must
        // register through setOnPageChangeListener on this view to still receive onPageSelected.
        pager.setOnPageChangeListener(this);
        refreshThumbnails();
    }

    public void setCurrentItem(int item) {
        selectItem(item, false);
    }

    public void selectItem(int index, boolean toScroll) {
        // When toScroll is true the pager is also moved, with smooth scrolling, before the
        // thumbnail is highlighted.
        if (toScroll)
            viewPager.setCurrentItem(index, true);
        // child 0 is the left spacer
        selectThumb(getChildAt(index + 1), index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager is already on this page, so selectItem passes it the same index again, and
        // after that the optional outside listener is told.
        selectItem(position, true);
        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
    }

    private View selectedView = null;

    private void selectThumb(View view, final int index) {
        // Only the previous selection needs resetting: its pulse animation is cleared and it drops
        // back to thumbSize x thumbSize.
        if (selectedView != null) {
            selectedView.clearAnimation();
            selectedView.setLayoutParams(thumbParams(thumbSize, thumbSize));
        }
        selectedView = view;

        scrollToThumb(view, index);

        // The selected thumbnail grows by 40 percent, for example from 100 to 140 pixels on each
        // side.
        int h = (int) (thumbSize * 1.4f);
        view.setLayoutParams(thumbParams(h, h));

        // The pulse runs 150 ms after the resize, on the selected view's message queue.
        view.postDelayed(new ImageThumbPulse(this, view), 150);
    }

    private int scrollOffset = 0;

    private void scrollToThumb(View view, int index) {
        ViewParent parent = getParent();
        // If this row is not directly inside a HorizontalScrollView, the row scrolls its own
        // content so the view's left edge is at the origin.
        if (!(parent instanceof HorizontalScrollView)) {
            scrollTo(view.getLeft(), 0);
            return;
        }

        HorizontalScrollView scrollView = (HorizontalScrollView) parent;
        int width = scrollView.getWidth();
        // Before layout the parent's width is still 0, so the screen width minus four default
        // paddings is used instead.
        if (width <= 0) {
            width = SelnerixApp.getScreenWidth() - Util.getDefaultPadding() * 4;
        }
        // centre the enlarged thumbnail in the visible area
        int pos = (int) (-scrollOffset + thumbSize * (index + 0.5f) - (width - thumbSize * 1.4) / 2.0);
        if (getWidth() - view.getLeft() < thumbSize * 2.5f) {
            scrollOffset = 0;
            scrollTo(scrollOffset, 0);
        } else {
            scrollOffset = 0;
            scrollTo(scrollOffset, 0);
        }
        // The parent scroll view is moved last, after the row's own scroll is set to 0.
        scrollView.scrollTo(pos, 0);
    }

    private static LayoutParams thumbParams(int w, int h) {
        LayoutParams params = new LayoutParams(w, h);
        // Each view built here gets the same left margin of half the default padding, with no
        // margin on the other sides.
        params.setMargins(DimensionUtil.getDimen(R.dimen.default_half_padding), 0, 0, 0);
        return params;
    }

    boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On re-attach the current pager item is selected again so that its thumbnail is enlarged
        // and scrolled into view.
        if (viewPager != null)
            selectItem(viewPager.getCurrentItem(), true);
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
