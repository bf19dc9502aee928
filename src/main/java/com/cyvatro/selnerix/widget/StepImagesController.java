/*
 * Builds the image area for one step. It inflates the layout, attaches a pager over the step's
 * images, and connects the thumbnail strip only when there are at least two images. With one image
 * or none, the strip and its scroll container are hidden and thumbIndicator is set to null, so the
 * selection and listener methods skip it.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;

public class StepImagesController
{
    /**
     * Read by the adapter and the click listeners through their owner references.
     */
    Context context;
    Step step;

    private View rootView;
    private ImageThumbPageIndicator thumbIndicator;
    private ViewPager viewPager;

    public void setCurrentImage(int index)
    {
        if (viewPager != null)
        {
            // Passing false jumps straight to the page without the scroll animation.
            viewPager.setCurrentItem(index, false);
        }

        if (thumbIndicator != null && viewPager.getAdapter().getCount() > 0)
        {
            thumbIndicator.selectItem(index, false);
        }
    }

    public void setPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener)
    {
        if (thumbIndicator != null)
        {
            thumbIndicator.setOnPageChangeListener(pageChangeListener);
        }
    }

    public StepImagesController(Context context, Step step)
    {
        this.context = context;
        this.step = step;
        setupViews();
    }

    private void setupViews()
    {
        // Inflated without a parent; the caller attaches getView() itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.group_step_images, null, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        thumbIndicator = (ImageThumbPageIndicator) rootView.findViewById(R.id.thumbs);

        viewPager.setAdapter(new ImagePagerAdapter(this, step));

        if (step.getImages().size() > 1)
        {
            thumbIndicator.setViewPager(viewPager);
        }
        else
        {
            rootView.findViewById(R.id.thumbs_scroll).setVisibility(View.GONE);
            thumbIndicator.setVisibility(View.GONE);
            thumbIndicator = null;
        }
    }

    public View getView()
    {
        return rootView;
    }
}
