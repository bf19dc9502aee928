/*
 * loadRelated reuses a list it already holds, or, when the list is empty, stores the given item as
 * currentInstructable and starts a search for items in the same category and channel that match
 * any of its keywords. The response goes to searchCallback. buildThumbnails creates the scroll
 * view and the tile row once, with one square tile per related item showing its title, byline and
 * large thumbnail, and opening through RelatedInstructableClickListener when clicked. An empty
 * list hides the whole view. containsInstructable matches items by id.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.SquareLayout;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Horizontal strip of related selnerix below R.id.related_ible_title. It is filled from a
 * search request or from a list handed in.
 */
public class RelatedInstructableView extends RelativeLayout {

    public RelatedInstructableView(Context context) {
        super(context);
        init();
    }

    public RelatedInstructableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    Instructable currentInstructable;

    List<Instructable> relatedSelnerix = new ArrayList<Instructable>();

    private LinearLayout thumbContainer;
    private HorizontalScrollView scrollView;
    private boolean needRecreate = false;

    public void setRelatedSelnerix(List<Instructable> list) {
        // buildThumbnails only creates tiles while no scroll view exists, so a list set after the
        // first build does not change the tiles shown. It still decides visibility through the
        // empty check.
        this.relatedSelnerix = list;

        buildThumbnails();
    }

    private void init() {

    }

    public List<Instructable> getRelatedSelnerix() {
        return relatedSelnerix;
    }

    public void loadRelated(Instructable instructable) {
        // A null or empty list leads to a network search. Any other list is shown directly, with
        // no request.
        if (relatedSelnerix == null || relatedSelnerix.size() == 0) {

            // This has to be set before buildSearchQuery, which reads its category and channel.
            currentInstructable = instructable;

            ApiClient apiClient = buildSearchQuery();
            appendKeywords(apiClient, instructable, true);

            LoginHelper.fetchJsonWithOptions(apiClient.toString(), getContext(), false, true,
                    searchCallback);
        }
        else {

            buildThumbnails();
        }
    }

    final void buildThumbnails() {

        // The scroll view, row and tiles are created only on the first call, which is when
        // scrollView is still null.
        if (scrollView == null) {
            scrollView = new RelatedScrollView(this, getContext());
            RelativeLayout.LayoutParams container_lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            container_lp.leftMargin = Util.getDefaultPadding();
            container_lp.rightMargin = Util.getDefaultPadding();
            // The strip sits below a sibling with id R.id.related_ible_title inside this layout.
            container_lp.addRule(RelativeLayout.BELOW, R.id.related_ible_title);
            scrollView.setPadding(Util.getDefaultPadding(), Util.getDefaultPadding(),
                Util.getDefaultPadding(), Util.getDefaultPadding());
            scrollView.setBackgroundColor(getResources().getColor(R.color.background_color));
            this.addView(scrollView, container_lp);

            thumbContainer = new LinearLayout(getContext());

            RelativeLayout.LayoutParams tc_lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            scrollView.addView(thumbContainer, tc_lp);

            for (int i = 0; i < relatedSelnerix.size(); i++) {
                Instructable ible = relatedSelnerix.get(i);

                SquareLayout layout_thumb = (SquareLayout) LayoutInflater.from(
                    this.getContext()).inflate(R.layout.ible_thumb_simple, this,
                    false);
                int thumb_size = DimensionUtil.getDimen(R.dimen.related_ible_width);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumb_size,
                    thumb_size);
                // The first tile has no left margin, and each later tile is spaced by one default
                // padding.
                if (i > 0) {
                    lp.leftMargin = Util.getDefaultPadding();
                }
                // A factor of 1.0 keeps each SquareLayout tile square.
                layout_thumb.setDefinedFactor(1.0f);

                com.androidquery.AQuery find_ible_thumb = new com.androidquery.AQuery(layout_thumb);

                find_ible_thumb.id(R.id.title).getTextView().setText(ible.getTitle());
                find_ible_thumb.id(R.id.title).getTextView()
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.getDimen(
                            getContext(), R.dimen.category_item_size));
                // The byline is R.string.label_byline filled in with the author's screen name.
                find_ible_thumb.id(R.id.author).getTextView().setText(getContext()
                        .getString(R.string.label_byline, ible.getAuthor().getScreenName()));

                Uri image_uri = ible.getProperLargeThumbnailImage();

                ((com.androidquery.AQuery) find_ible_thumb.id(R.id.image)).image((Bitmap) null);

                // The progress view for this tile is handed to the loader together with the image
                // view and the URI.
                LoginHelper.loadImageFromUri(find_ible_thumb.id(R.id.image).getImageView(),
                    image_uri, find_ible_thumb.id(R.id.progress).getView());

                layout_thumb.setOnClickListener(new RelatedInstructableClickListener(this, ible));

                thumbContainer.addView(layout_thumb, lp);
            }
        }
        // This check also runs on later calls that build nothing, so an empty list hides the view
        // at any time.
        if (relatedSelnerix.size() == 0) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * A linear scan comparing ids with equals, so each item in the list needs a non-null id.
     */
    final boolean containsInstructable(Instructable ible) {
        boolean found = false;
        for (int i = 0; i < relatedSelnerix.size(); i++) {

            Instructable section_ible = relatedSelnerix.get(i);
            if (section_ible.getId().equals(ible.getId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    private BaseRequest<JSONObject> searchCallback = new RelatedSelnerixCallback(this);

    private ApiClient buildSearchQuery() {
        // This searches with method searchSelnerix from offset 0, filtered by the category and
        // channel of currentInstructable, with type "id".
        ApiClient apiClient = ApiClient.forMethod("searchSelnerix")
                .withContext(getContext())
                .withValue(11)
                .withOffset(0)
                .addParam("category",
                    currentInstructable.getCategory())
                .addParam("channel",
                    currentInstructable.getChannel())
                .addParam("type", "id");
        return apiClient;

    }

    private void appendKeywords(ApiClient apiClient, Instructable ible, boolean includeKeywordOr) {
        List<String> keywords = ible.getKeywords();

        // This appends "&keywordOr=" and then each non-null, non-empty keyword, trimmed,
        // URI-encoded and followed by "+". For example, " lamp" and "wood" give
        // "&keywordOr=lamp+wood+".
        apiClient.append("&");
        apiClient.append("keywordOr");
        apiClient.append("=");
        for (String keyword : keywords) {
            if (keyword != null && !Util.isEmpty(keyword)) {

                apiClient.append(Uri.encode(keyword.trim()));
                apiClient.append("+");
            }
        }
    }

    public boolean getNeedRecreate() {
        return this.needRecreate;
    }

}
