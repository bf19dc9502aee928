/*
 * Measures an ImageView so that the axis its parent leaves free follows the drawable's aspect
 * ratio, with padding kept out of the ratio.
 */
package com.selnerix.android.stupid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StretchyImageView extends ImageView {

	public StretchyImageView(Context context) 
	{
		super(context);
	}
	public StretchyImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public StretchyImageView(Context context, AttributeSet attrs, int defStyle) 
	{
	   super(context, attrs, defStyle);
	}	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    if (getDrawable() != null) {
	        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	        int intrinsicWidth = getDrawable().getIntrinsicWidth();
	        int intrinsicHeight = getDrawable().getIntrinsicHeight();
	        
	        // don't divide by 0
	        float aspectRatio  = ((float)(intrinsicWidth<=0?1:intrinsicWidth)) / ((float)(intrinsicHeight<=0?1:intrinsicHeight));
	        // Any mode other than EXACTLY, whether AT_MOST or UNSPECIFIED, lets that axis be
	        // resized.
	        boolean stretchWidth = widthMode != MeasureSpec.EXACTLY;
	        boolean stretchHeight = heightMode != MeasureSpec.EXACTLY;
	        
	        int leftPadding = getPaddingLeft();
	        int rightPadding = getPaddingRight();
	        int topPadding = getPaddingTop();
	        int bottomPadding = getPaddingBottom();
	        
	        int _width = getMeasuredWidth();
	        int _height = getMeasuredHeight();
	        
	        if(stretchWidth && !stretchHeight) { 
	            // For example, a height of 200 with 10 top and 10 bottom padding and ratio 1.5
	            // gives 180 × 1.5 = 270 content pixels, plus left and right padding. The int cast
	            // truncates.
	            _width =(int) ((_height - topPadding - bottomPadding )* aspectRatio) + leftPadding + rightPadding;
	            setMeasuredDimension(_width, _height);
	        } else if (stretchHeight && !stretchWidth ) {
	            // When both axes are free or both are exact, neither branch runs and the
	            // superclass measurement stands.
	            _height = (int) ((_width - leftPadding - rightPadding)/ aspectRatio) + topPadding + bottomPadding;
	            setMeasuredDimension(_width, _height);
	        }
	    }
	}

}
