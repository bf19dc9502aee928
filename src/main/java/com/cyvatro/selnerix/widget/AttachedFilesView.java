/*
 * Builds a vertical list of attached files: a bold title line, then one clickable row per file,
 * each holding a thumbnail and the file name to its right. setFiles stores the list and rebuilds
 * every child view from scratch, so calling it again replaces the old rows instead of appending to
 * them. Thumbnails are loaded through LoginHelper.loadImageFromUri, and each row's click is
 * handled by a FileOpenClickListener given this view and that row's file.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

import java.util.List;

public class AttachedFilesView extends LinearLayout {
    private List<FileInfo> files;

    public AttachedFilesView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * The list must be non-null, since rebuildViews calls size() on it; an empty list still shows
     * the title, with no rows under it.
     */
    public void setFiles(List<FileInfo> files) {
        this.files = files;
        rebuildViews();
    }

    private void rebuildViews() {
        // Clearing first is what keeps repeated setFiles calls from stacking a second title and
        // duplicate rows.
        removeAllViews();

        TextView title = new TextView(getContext());
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.getPixelSize(getContext(),
                R.dimen.menu_text_size));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(getResources().getColor(R.color.text_color));
        title.setText(R.string.label_attached_files);
        addView(title);

        for (int i = 0; i < files.size(); i++) {
            FileInfo file = files.get(i);

            RelativeLayout row = new RelativeLayout(this.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left, top and right margins use the default padding and the bottom margin is 0, so
            // rows are spaced apart by their top margins only.
            params.setMargins(Util.getDefaultPadding(), Util.getDefaultPadding(),
                    Util.getDefaultPadding(), 0);
            row.setLayoutParams(params);

            ImageView thumb = new ImageView(getContext());
            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(DimensionUtil.getPixelSize(getContext(), R.dimen.thumbnail_image_size),
                    DimensionUtil.getPixelSize(getContext(), R.dimen.thumbnail_image_size));
            // The thumbnail needs an id before the name's RIGHT_OF rule can refer to it; adding
            // the row index i gives each row's thumbnail a different id.
            thumb.setId(65450 + i);
            thumb.setLayoutParams(thumbParams);
            row.addView(thumb);

            LoginHelper.loadImageFromUri(thumb, file.getThumbUrl(),
                    null);

            TextView baseline = new TextView(getContext());
            RelativeLayout.LayoutParams baselineParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The name is centered vertically in the row and starts one default padding to the
            // right of the thumbnail.
            baselineParams.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            baselineParams.addRule(RelativeLayout.RIGHT_OF, thumb.getId());
            baselineParams.leftMargin = Util.getDefaultPadding();
            baseline.setLayoutParams(baselineParams);
            baseline.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.getPixelSize(getContext(),
                    R.dimen.ible_thumb_subtitle_font));
            baseline.setTextColor(getResources().getColor(R.color.replyto));
            baseline.setText(file.getName());
            row.addView(baseline);

            row.setOnClickListener(new FileOpenClickListener(this, file));
            addView(row);
        }
    }
}
