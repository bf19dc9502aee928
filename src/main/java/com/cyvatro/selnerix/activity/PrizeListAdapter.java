/*
 * Renders one prize per row of the prizes tab: an image with its progress view, a title and an
 * HTML description, inflated from prize_item and reused through convertView.
 */
package com.cyvatro.selnerix.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Prize;
import com.selnerix.android.BaseListAdapter;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.LightHTMLView;
import com.androidquery.AQuery;

import java.util.List;

class PrizeListAdapter extends BaseListAdapter<Prize> {
    final ContestPrizesFragment fragment;

    PrizeListAdapter(ContestPrizesFragment fragment, List<Prize> items) {
        super(items);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View rowView = convertView;
        // Inflates only when no row is offered for reuse; a reused row is refilled by the steps
        // below.
        if (rowView == null) {
            final LayoutInflater inflater = LayoutInflater.from(fragment
                    .getActivity());
            rowView = inflater.inflate(R.layout.prize_item, parent,
                    false);
        }
        final AQuery holder = new AQuery(rowView);

        final Prize prize = getItem(position);
        // Clearing the bitmap first keeps a reused row from showing the previous prize's image
        // while the new one loads.
        holder.find(R.id.image).getImageView().setImageBitmap(null);

        LoginHelper.loadImageFromUri(
                holder.find(R.id.image).getImageView(),
                prize.getSquare3Url(),
                holder.find(R.id.progress)
                        .getView());

        holder.find(R.id.label).text(prize.getTitle());

        ((LightHTMLView) holder.find(R.id.body).getView()).setHTML(prize.getDescription());

        return rowView;
    }
}
