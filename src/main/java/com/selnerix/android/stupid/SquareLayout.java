package com.selnerix.android.stupid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.R;
import com.selnerix.android.SelnerixApp;

/**
 * LinearLayout whose height is derived from its measured width. It positions its image container
 * and text children itself.
 */
public class SquareLayout extends LinearLayout {
	float factor = 1.0f ; 
	    private static final int MARGIN_CONST_SIZE = 30; 
	    
	private int mWidth ; 
	private int mHeight ; 
	private int mLayoutWidth;
	private int mLayoutHeight;
	private int mImageHeight;
	
	private float mDefinedFactor = 0; // if value greater than 0.0f, use this value;
	
	private boolean mForceLayout = false; 
	
	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setForceLayout(boolean forceLayout){
		mForceLayout = forceLayout;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		
		if (getDefinedFactor() > 0.0f) {
			factor = getDefinedFactor( ) ; 
		} else {
			// A width of 400 gives a height of 400 in portrait and 300 in landscape.
			factor = SelnerixApp.isPortrait()?  1.0f : 0.75f;
		}
		
		mWidth = getMeasuredWidth();
		mHeight = (int) (mWidth * factor);
		setMeasuredDimension(mWidth, mHeight);
		
    	int titleFontSize = getResources().getDimensionPixelSize(R.dimen.ible_thumb_title_font);
    	int subtitleFontSize = getResources().getDimensionPixelSize(R.dimen.ible_thumb_subtitle_font);
    	int marginSize = getResources().getDimensionPixelSize(R.dimen.ible_thumb_constant_size);
    	 Log.i("SQUARE", "titleFontSize: " + titleFontSize + "subtitleFontSize: " + subtitleFontSize + "marginSize: " + marginSize);
		
		if(findViewById(R.id.image_container) != null) {
			// The image area is the height minus the title font, subtitle font and margin. For
			// example, 400 - 40 - 30 - 20 = 310 px, and the text child gets the rest.
			mImageHeight = mHeight - titleFontSize - subtitleFontSize - marginSize;
		}
		
	}
	
	@Override
// Layout may be called multiple times.
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		
		// Both children are re-laid out when forced, or when both exist and the stored layout
		// height or width differs from the measured size. Otherwise only the text child is
		// moved.
		if(mForceLayout || (findViewById(R.id.image_container) != null && findViewById(R.id.text) != null
				&& (mLayoutHeight != mHeight || mLayoutWidth != mWidth))) {
			
			mLayoutHeight = b - t;
			mLayoutWidth = r - l;
			
			// the child views are laid out manually
			findViewById(R.id.image_container).layout(0, 0, r-l, mImageHeight);		
			// Coordinates are relative to this layout. The text runs from the bottom of the image
			// to the layout's full height.
			findViewById(R.id.text).layout(0, mImageHeight, r-l, b-t);
			
			mForceLayout = false; // only force the first time to layout the children.
			
		} else {
			if(findViewById(R.id.text) != null){
				
				findViewById(R.id.text).layout(0, mImageHeight, r-l, b-t);
			}
		}
	}

	public float getDefinedFactor() {
		return mDefinedFactor;
	}

	/**
	 * A value above 0 replaces the orientation-based factor on the next measure.
	 */
	public void setDefinedFactor(float aDefinedFactor) {
		mDefinedFactor = aDefinedFactor;
		requestLayout(); // need to manually request for layout.
	}
}
