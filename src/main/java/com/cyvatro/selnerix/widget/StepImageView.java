/*
 * Square image tile for a step. It loads the step's square image URL, falls back to the
 * placeholder resource when given no bitmap, and paints overlays on top. Index 0 with the
 * introduction flag set gets a themed "introduction" strip at the bottom; any other tile gets a
 * pennant-shaped badge at the top left showing displayIndex. An optional 5 dp theme-colored border
 * and a delete indicator in the top-right third are drawn as well. setImageData must be called
 * before measuring or drawing, because both read the data fields.
 */
package com.cyvatro.selnerix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.utility.DrawableUtil;
import com.cyvatro.selnerix.utility.ShareUtil;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;

import java.lang.ref.WeakReference;

public class StepImageView extends ImageView {
	private Paint paint;
	private int textSize;
	private int padding;
	private boolean dirty = false;
	/**
	 * Badge width in pixels, measured from "88" at init and widened to "888" once displayIndex
	 * exceeds 100. It is never narrowed again.
	 */
	private float badgeWidth;
	private float textX;
	private float textY;
	private Path framePath;
	private StepImageData data;

	private Rect introBounds;

	private int viewWidth;
	private int viewSize;
	private boolean showIntroduction = true;
	private int lastIndex = -1;
	private boolean showFrame = false;
	private Rect frameRect = new Rect();
	
	private Rect deleteDestRect = new Rect();
	private Rect deleteSrcRect = new Rect();

	/**
	 * Shared by all instances and held weakly, so the bitmap can be collected and is rebuilt by
	 * getDeleteIndicator when that happens.
	 */
	private static WeakReference<Bitmap> deleteIndicatorRef = null;

	/**
	 * Rebuilds the bitmap from R.drawable.remove_photo with the application context when the
	 * reference is missing or cleared. The result may still be null, so onDraw checks it.
	 */
	private static Bitmap getDeleteIndicator() {
		if (deleteIndicatorRef == null || deleteIndicatorRef.get() == null) {
			deleteIndicatorRef = new WeakReference<Bitmap>(
					DrawableUtil.createBitmapFromDrawable(SelnerixApp.getAppContext(), R.drawable.remove_photo));
		}
		return deleteIndicatorRef.get();
	}

	public StepImageView(Context context) {
		super(context);
		init();
	}

	public boolean isShowFrame() {
		return showFrame;
	}

	public void setShowFrame(boolean showFrame) {
		this.showFrame = showFrame;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is forced to the measured width, making the tile square whatever the height spec
		// says.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		dirty = false;

		viewWidth = getMeasuredWidth();
		viewSize = viewWidth;
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The strip is 1.7 text sizes tall at the bottom, with the label centered in it. Example:
		// viewSize 300 and textSize 40 give strip top 232, height 68, and baseline 300 - (68 - 40)
		// / 2 = 286.
		if (getIndex() == 0 && isShowIntroduction()) {
			introBounds.left = 0;
			introBounds.top = (int) (viewSize - textSize * 1.7f);
			introBounds.bottom = viewSize;
			introBounds.right = viewWidth;
			String label = getResources()
					.getString(R.string.label_introduction);
			float textWidth = paint.measureText(label);
			textX = (viewWidth - textWidth) / 2;
			textY = viewSize - (introBounds.height() - textSize) / 2;
		} else {
			if (getDisplayIndex() > 100) {
				badgeWidth = paint.measureText("888");
			}
			// Pennant outline: a rectangle from the top edge down to two text sizes, with a notch
			// rising to 1.6 text sizes at the badge center.
			framePath.moveTo(padding, 0);
			framePath.lineTo(padding, textSize * 2);
			framePath.lineTo(padding + (badgeWidth + padding) / 2, textSize * 1.6f);
			framePath.lineTo(padding + badgeWidth + padding, textSize * 2);
			framePath.lineTo(padding + badgeWidth + padding, 0);
			framePath.lineTo(padding, 0);
			// Centers the index digits across badgeWidth + padding, shifted right by the left
			// padding; the baseline sits one text size plus a third of the padding down.
			textX = (badgeWidth + padding - paint.measureText(String
					.valueOf(getIndex()))) / 2 + padding;
			textY = padding / 3 + textSize;
		}

		frameRect.left = 0;
		frameRect.top = 0;
		frameRect.bottom = getMeasuredHeight();
		frameRect.right = getMeasuredWidth();
		
		// The delete indicator target is a square over the right third at the top. Example: width
		// 300 gives left 200, right 300 and bottom 100.
		deleteDestRect.left = getMeasuredWidth() * 2 / 3;
		deleteDestRect.right = getMeasuredWidth();
		deleteDestRect.top = 0;
		deleteDestRect.bottom = deleteDestRect.width();
		

	}

	/**
	 * LoginHelper fetches the square image URL into this view, and with no file the placeholder
	 * shows through setImageBitmap(null). Invalidation is posted to the view's message queue
	 * instead of being called directly.
	 */
	public void setImageData(StepImageData data) {
		this.data = data;
		if (this.data.fileInfo != null) {
			LoginHelper.loadImageFromUri(this, ShareUtil.getSquareImageUrl(this.data.fileInfo), null);
		} else {
			setImageBitmap(null);
		}
		dirty = true;
		this.post(new StepImageInvalidateRunnable(this));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null) {
			this.setImageResource(data.placeholderResId);
		} else {
			super.setImageBitmap(bm);
		}
	}

	public int getIndex() {
		return this.data.index;
	}

	/**
	 * Only triggers a redraw. The strip and badge geometry that onMeasure derives from the index
	 * is refreshed on the next measure pass.
	 */
	public void setIndex(int index) {
		this.data.index = index;
		dirty = true;
		this.invalidate();
	}

    public int getDisplayIndex() {
	return this.data.displayIndex;
    }

    /**
     * Does not invalidate, so the new number appears on the next draw.
     */
    public void setDisplayIndex(int index) {
	this.data.displayIndex = index;
	dirty = true;
    }

	public int getLastIndex() {
		return this.lastIndex;
	}

	public void setLastIndex(int index) {
		this.lastIndex = index;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		this.setBackgroundColor(0xFFA0B0C0);
		this.setScaleType(ScaleType.CENTER_CROP);
		padding = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.padding);
		textSize = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.button_text_size);
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		// The software layer lets setShadowLayer render on the badge path, since hardware
		// acceleration does not draw shadow layers on shapes at older API levels.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		}
		framePath = new Path();
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		badgeWidth = paint.measureText("88");

		introBounds = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
		// The paint is reset before each element so that shadow, style and stroke settings do not
		// leak between the strip, badge, frame and indicator.
		if (data.index == 0 && isShowIntroduction()) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(getContext().getResources().getColor(
					R.color.theme_color));
			canvas.drawRect(introBounds, paint);

			paint.reset();
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			paint.setColor(getContext().getResources().getColor(
					R.color.white_color));

			canvas.drawText(getResources().getString(R.string.label_introduction),
					textX, textY, paint);
		} else {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(getContext().getResources().getColor(
					R.color.theme_color));
			paint.setStyle(Paint.Style.FILL);
			paint.setShadowLayer(4, 3, 3, 0xBC000000);
			canvas.drawPath(framePath, paint);

			paint.reset();
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			paint.setAntiAlias(true);
			paint.setColor(getContext().getResources().getColor(
					R.color.white_color));
			canvas.drawText(String.valueOf(this.getDisplayIndex()), textX, textY,
					paint);
		}

		if (isShowFrame()) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			// The stroke is centered on frameRect's edges, which are the view bounds, so half of
			// the 5 dp width falls outside the view.
			paint.setStrokeWidth(DimensionUtil.dpToPx(getContext(), 5));
			paint.setColor(getResources()
					.getColor(R.color.theme_color));
			canvas.drawRect(frameRect, paint);
		}
		
		if ( getDeleteIndicator() != null) {
			// The indicator is hidden only on the introduction tile, meaning index 0 with the flag
			// on.
			if (!isShowIntroduction() || getIndex() != 0 ) {
				deleteSrcRect.left = 0;
				deleteSrcRect.top = 0;
				deleteSrcRect.bottom = getDeleteIndicator().getHeight();
				deleteSrcRect.right = getDeleteIndicator().getWidth();

				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(getDeleteIndicator(), deleteSrcRect, deleteDestRect,
						paint);
			}
			
		}
	}

	public boolean isShowIntroduction() {
		return showIntroduction;
	}

	/**
	 * Does not invalidate or remeasure, and the introduction layout is computed in onMeasure.
	 */
	public void setShowIntroduction(boolean showIntroduction) {
		this.showIntroduction = showIntroduction;

	}

}
