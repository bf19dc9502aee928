package com.calridor.express.dimens;

import android.content.Context;
import android.content.res.Resources;

import com.calridor.express.Dimensions;
import com.calridor.utilities.ActivityHelper;

/**
 * All dimensions and sizes in pixels for different screen sizes will be loaded here
 */
public class Dimens {
    /**
     * The stroke width of text
     */
    public static int textEditorStrokeWidth;
    /**
     * Width and height of edit box
     */
    public static int editBoxWidth;
    public static int editBoxHeight;
    /**
     * Font size of edit box
     */
    public static int editBoxFontSize;
    /**
     * Default font size of text
     */
    public static int textDefaultFontSize;
    /**
     * Padding for the text manipulator
     */
    public static int textManipulatorPadding;
    /**
     * Minimum clickable area of view
     */
    public static int minimumClickableAreaSize;
    /**
     * Label top margin for normal tile
     */
    public static int normalTileLabelMarginTop;
    /**
     * Label top margin for campaign tile
     */
    public static int campaignTileLabelMarginTop;
    /**
     * Campaign icon margins
     */
    public static int campaignIconTopMargin;
    public static int campaignIconHorizontalMargin;
    public static int actionBarHeight;
    // Margin between menu views
    public static int menuViewMargin;

    // Actual width of normal tile
    public static int normalTileWidth;

    // Actual height of normal tile
    public static int normalTileHeight;

    // Actual width of small tile
    public static int smallTileWidth;

    // Actual height of small tile
    public static int smallTileHeight;

    // Tile slot width (normalTileWidth + Dimens.menuViewMargin)
    public static int tileSlotWidth;

    // Tile slot height (same as tileSlotWidth)
    public static int tileSlotHeight;

    // Tile slot width (smallTileWidth + Dimens.menuViewMargin)
    public static int smallTileSlotWidth;

    // Small tile slot height (same as smallTileSlotWidth)
    public static int smallTileSlotHeight;

    // Tile content height (Dimens.normalTileHeight - thumbnail top margin - 2.7 label font size)
    public static int tileContentHeight;

    // Top margin for pack thumbnail
    public static int packThumbnailTopMargin;

    // Left and right margin for pack thumbnail
    public static int packThumbnailSideMargin;

    // For menu thumbnail
    public static int menuThumbnailWidth, menuThumbnailHeight;

    // Label font size
    public static float labelFontSize;

    // Big label font size
    public static float labelBigFontSize;

    // Label margin bottom
    public static int labelMarginBottom;

    // Apply bar height
    public static int applyBarHeight;

    // Tablet apply & cancel button height/width
    public static int applyCancelWidth;

    public static int tabletApplyCancelHeight;
    public static int tabletApplyCancelWidth;

    // Pack tile rounded corner radius
    public static int tileRadius;

    // Triangle indicator width
    public static int triangleIndicatorWidth;

    // Focal tolerance size
    public static int focalBlurTolerance;

    // Pack download progress bar width, height
    public static int packDownloadProgressBarWidth;
    public static int packDownloadProgressBarHeight;

    /**
     * Must run before any field here is read, since all of them stay 0 until then. The tile sizes
     * depend on the screen width at the time of the call.
     */
    public static void loadDimensions(Context context) {
        Resources resources = context.getResources();
        normalTileWidth = resources.getDimensionPixelSize(Dimensions.normal_tile_width);
        normalTileHeight = resources.getDimensionPixelSize(Dimensions.normal_tile_height);
        menuViewMargin = resources.getDimensionPixelSize(Dimensions.menu_view_margin);
        smallTileWidth = resources.getDimensionPixelSize(Dimensions.small_tile_width);
        smallTileHeight = resources.getDimensionPixelSize(Dimensions.small_tile_height);
        packThumbnailTopMargin = resources.getDimensionPixelSize(Dimensions.pack_thumbnail_top_margin);
        packThumbnailSideMargin = resources.getDimensionPixelSize(Dimensions.pack_thumbnail_left_right_margin);
        menuThumbnailWidth = resources.getDimensionPixelSize(Dimensions.menu_thumbnail_width);
        menuThumbnailHeight = resources.getDimensionPixelSize(Dimensions.menu_thumbnail_height);
        // getDimension keeps fractional pixels for the label sizes, which tileContentHeight later
        // scales by 2.7.
        labelFontSize = resources.getDimension(Dimensions.label_font_size);
        labelBigFontSize = resources.getDimension(Dimensions.label_big_font_size);
        applyBarHeight = resources.getDimensionPixelSize(Dimensions.apply_bar_height);
        tabletApplyCancelHeight = resources.getDimensionPixelSize(Dimensions.tablet_apply_cancel_height);
        tabletApplyCancelWidth = resources.getDimensionPixelSize(Dimensions.tablet_apply_cancel_width);
        tileRadius = resources.getDimensionPixelSize(Dimensions.tile_radius);
        triangleIndicatorWidth = resources.getDimensionPixelSize(Dimensions.triangle_indicator_width);
        focalBlurTolerance = resources.getDimensionPixelSize(Dimensions.focal_blur_tolerance);
        labelMarginBottom = resources.getDimensionPixelSize(Dimensions.label_margin_bottom);
        applyCancelWidth = resources.getDimensionPixelSize(Dimensions.tablet_apply_cancel_width);
        packDownloadProgressBarWidth = resources.getDimensionPixelSize(Dimensions.pack_download_progress_bar_width);
        packDownloadProgressBarHeight = resources.getDimensionPixelSize(Dimensions.pack_download_progress_bar_height);
        textEditorStrokeWidth = resources.getDimensionPixelSize(Dimensions.text_editor_stroke_width);
        editBoxWidth = resources.getDimensionPixelSize(Dimensions.edit_box_width);
        editBoxHeight = resources.getDimensionPixelSize(Dimensions.edit_box_height);
        editBoxFontSize = resources.getDimensionPixelSize(Dimensions.edit_box_font_size);
        textDefaultFontSize =resources.getDimensionPixelSize(Dimensions.text_default_font_size);
        textManipulatorPadding =resources.getDimensionPixelSize(Dimensions.text_manipulator_padding);
        minimumClickableAreaSize =resources.getDimensionPixelSize(Dimensions.minmum_clickable_area_size);
        normalTileLabelMarginTop =resources.getDimensionPixelSize(Dimensions.normal_tile_label_margin_top);
        campaignTileLabelMarginTop =resources.getDimensionPixelSize(Dimensions.campaign_tile_label_margin_top);
        campaignIconTopMargin =resources.getDimensionPixelSize(Dimensions.campaign_icon_top_margin);
        campaignIconHorizontalMargin =resources.getDimensionPixelSize(Dimensions.campaign_icon_horizontal_margin);
        actionBarHeight =resources.getDimensionPixelSize(Dimensions.actionBarHeight);
        // Slot sizes are seeded from the resource tile width. computeTileLayout then rewrites them
        // along with normalTileWidth and normalTileHeight, so it must run after this and before
        // tileContentHeight.
        tileSlotWidth = normalTileWidth + menuViewMargin;
        tileSlotHeight = tileSlotWidth;
        computeTileLayout(context);

        // Small tiles are not refitted to the screen; their slot is the resource width plus one
        // margin.
        smallTileSlotWidth = smallTileWidth + menuViewMargin;
        smallTileSlotHeight = smallTileSlotWidth;

        // Uses the refitted normalTileHeight. Example: height 190, top margin 10 and label 20.0
        // give 190 - 10 - 54 = 126.
        tileContentHeight = (int)(normalTileHeight - packThumbnailTopMargin - 2.7 * labelFontSize);
    }

    /**
     * Fits square tile slots to the screen width minus a margin on each side. A slot is never
     * wider than a fifth of that width, and the last visible tile is cut rather than leaving a
     * gap. Rewrites the slot and normal tile sizes and keeps tiles square.
     */
    private static void computeTileLayout(Context context) {
        int screenWidth = ActivityHelper.getScreenWidth() - menuViewMargin * 2;
        // Correct tile dimensions
        if (tileSlotWidth * 5 >= screenWidth) {
            // Example: a 1080 px screen with a 10 px margin gives 1060. A 220 px slot (5 × 220 ≥
            // 1060) becomes 212.
            tileSlotWidth = screenWidth / 5;
            tileSlotHeight = tileSlotWidth;
        }

        int maxTileNum = screenWidth / tileSlotWidth;
        int remainingArea = screenWidth % tileSlotWidth;

        // Remaining area is no more than 3 margins: resize tiles to spread over the width
        if (remainingArea <= menuViewMargin * 3) {
            if (maxTileNum > 5) {
                tileSlotWidth = (int) (screenWidth / (maxTileNum - 0.3f));
                tileSlotHeight = tileSlotWidth;
            } else {
                tileSlotWidth = (int) (screenWidth / (maxTileNum + 0.3f));
                tileSlotHeight = tileSlotWidth;
            }
        } else if (remainingArea >= tileSlotWidth - menuViewMargin * 3) {
            // Remaining area is nearly a whole tile slot, compute new tile slot width and height
            tileSlotWidth = (int) (screenWidth / (maxTileNum + 1.3f));
            tileSlotHeight = tileSlotWidth;
        }

        // Tile size is the slot minus one margin, e.g. slot 200 and margin 10 give 190 × 190
        // tiles.
        normalTileWidth = tileSlotWidth - menuViewMargin;
        normalTileHeight = normalTileWidth;
    }
}
