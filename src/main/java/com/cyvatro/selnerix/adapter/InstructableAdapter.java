/*
 * Binds instructable rows in a feed list, in a full or compact layout chosen at construction.
 * getView picks and inflates a layout and shows a prize flag when the item has a prize. It then
 * fills the title, thumbnail and byline and, in full mode only, the sponsored flag and the view
 * and favorite counts. Finally it wires clicks and an optional side view from getItemView.
 * Exceptions while fetching the item, inflating or binding are caught, so a failure ends binding
 * early instead of propagating.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Winner;
import com.cyvatro.selnerix.widget.PrizeFlagView;
import com.cyvatro.selnerix.widget.StepTitleFlagView;
import com.selnerix.android.FeedItemAdapter2;
import com.selnerix.android.ItemClickListener;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.PageRequestListener;
import com.selnerix.android.stupid.SquareLayout;
import com.selnerix.android.stupid.Util;

import java.util.List;

public class InstructableAdapter extends FeedItemAdapter2<Instructable> {

    /**
     * True selects the simple layouts, which have a prize variant, and skips the sponsored flag
     * and counts.
     */
    private boolean compact;

    public InstructableAdapter(Context ctx, List<Instructable> dataSource,
            PageRequestListener listener, ItemClickListener<Instructable> clickListener, boolean compact) {
        super(ctx, dataSource, listener, clickListener);
        this.compact = compact;
    }

    /**
     * If fetching the item fails, the recycled view is returned as it is. If inflating fails, a
     * blank View is returned. If binding fails, the partly bound view is returned.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View theView, ViewGroup parent) {
        Instructable item;

        try {
            item = (Instructable) getItemAt(position);
            // A layout is chosen only when there is no recycled view or the item has a prize.
            // Compact mode uses ible_thumb_simple_prize for prize items and ible_thumb_simple for
            // others. Full mode uses ible_thumb for both.
            if (theView == null || item.getPrize() != null) {
                try {
                    int layout = R.layout.ible_thumb;
                    if (compact) {
                        layout = item.getPrize() != null ? R.layout.ible_thumb_simple_prize
                                : R.layout.ible_thumb_simple;

                    }
                    // Re-inflate when the recycled view lacks the prize flag this item needs
                    if ((theView != null && theView.findViewById(R.id.prize_flag) == null
                            && item.getPrize() != null) || theView == null) {
                        theView = LayoutInflater.from(context).inflate(layout, parent, false);
                    }
                } catch (Exception e) {
                    return new View(context);
                }
            }
        } catch (Exception e) {
            return theView;
        }

        try {
            // The flag is touched only when the layout has one and it is a PrizeFlagView. A prize
            // item shows the prize text; a non-prize item hides the flag so a recycled prize row
            // does not carry it over.
            if (theView.findViewById(R.id.prize_flag) != null) {
                if (theView.findViewById(R.id.prize_flag) instanceof PrizeFlagView) {
                    if (item.getPrize() != null) {
                        PrizeFlagView prize = (PrizeFlagView) theView.findViewById(R.id.prize_flag);
                        prize.setVisibility(View.VISIBLE);
                        prize.setText(Winner.getPrizeText(item.getPrize()));
                        // A SquareLayout row is told to force its next layout, and a layout pass
                        // is requested, so the newly shown flag is measured.
                        if (theView instanceof SquareLayout) {
                            ((SquareLayout) theView).setForceLayout(true);
                            theView.requestLayout();
                        }
                        prize.invalidate();
                    } else {
                        StepTitleFlagView prize = (StepTitleFlagView) theView
                                .findViewById(R.id.prize_flag);
                        prize.setVisibility(View.GONE);
                    }
                }
            }

            AQuery v = new AQuery(theView);
            TextView title = v.find(R.id.title).getTextView();
            title.setText(Util.empty(item.getTitle()) ? context.getString(R.string.label_no_title)
                    : item.getTitle());
            // The image is cleared first so a recycled row does not keep the previous item's
            // picture while the new one loads.
            Uri picture = item.getProperLargeThumbnailImage();
            ((AQuery) v.find(R.id.image)).image((Bitmap) null);
            LoginHelper.loadImageFromUri(v.find(R.id.image).getImageView(), picture,
                    v.find(R.id.progress).getView());

            TextView authorView = v.find(R.id.author).getTextView();
            // Without an author, the byline text is not set.
            if (item.getAuthor() != null) {
                authorView.setText(context.getString(R.string.label_byline, item.getAuthor()
                        .getScreenName()));
            }
            Log.i(
                    "FEEDDEBUG",
                    "Title: "
                            + item.getTitle()
                            + " index: "
                            + position
                            + " Is Sponsored: "
                            + (item.getSponsoredFlag() ? "Yes" : "No"));
            if (!compact) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.find(
                        R.id.spon_flag).getTextView().getLayoutParams();
                // The sponsored flag's bottom margin depends on orientation and is edited in place
                // on its existing layout params; any other orientation value leaves the margin as
                // it was.
                if (theView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.i("info", "landscape");
                    lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, theView.getResources()
                            .getDimensionPixelSize(
                            R.dimen.sponsored_landscape_margin_bottom));
                } else if (theView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.i("info", "portrait");
                    lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
                            theView.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.sponsored_portrait_margin_bottom));
                }
                // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not
                // shift between sponsored and plain items.
                if (!item.getSponsoredFlag()) {
                    Log.i("TEST", "Title: " + item.getTitle() + " removed sponsored flag ");
                    v.find(R.id.spon_flag).getTextView().setVisibility(View.INVISIBLE);
                } else {
                    Log.i("TEST", "Title: " + item.getTitle() + " can be shown");
                    v.find(R.id.spon_flag).getTextView().setVisibility(View.VISIBLE);
                }
                // Counts are shortened for display by Util.simpleNumberString.
                v.find(R.id.viewed).getTextView().setText(Util.simpleNumberString(item.getViews()));
                v.find(R.id.favorite).getTextView().setText(Util.simpleNumberString(item.getFavorites()));
                // Update the layout
                v.find(R.id.text).getView().requestLayout();

            }
            // never remove the overlay text!
            authorView.setVisibility(View.VISIBLE);

            InstructableClickListener itemClickListener = new InstructableClickListener(this, item);
            theView.setOnClickListener(itemClickListener);
            title.setOnClickListener(itemClickListener);
            ViewGroup customHolder = (ViewGroup) v.find(R.id.custom_holder).getView();
            View action = getItemView(position, item, customHolder.getChildAt(0), customHolder);
            // Same side-view handling as the contest rows: old children are removed before the new
            // view is added, and the holder is hidden when there is none.
            if (action != null) {
                for (View kid : Util.children(customHolder)) {
                    customHolder.removeView(kid);
                }
                customHolder.addView(action);
                customHolder.setVisibility(View.VISIBLE);
            } else {
                customHolder.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
        return theView;
    }
}
