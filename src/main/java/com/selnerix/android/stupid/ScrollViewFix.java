/*
 * Wraps a ScrollView so that a two-finger pinch changes a zoom value instead of scrolling, while
 * mostly horizontal drags are left to the child views. Each event that reaches
 * onInterceptTouchEvent first goes to a ScaleGestureDetector. Its listener multiplies the shared
 * mScaleValue and clamps it to minScale..maxScale, starting from a value read from default shared
 * preferences. While two pointers are down, the current value is reported to the registered
 * ViewZoomChangeHandler and mTwoFingerTouched is set. This flag makes the rest of the gesture be
 * intercepted and swallowed by onTouchEvent until the next ACTION_DOWN clears it.
 */
package com.selnerix.android.stupid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

public class ScrollViewFix extends ScrollView
{

  /**
   * Receives the current accumulated scale each time an event with exactly two pointers passes
   * through interception, not once per pinch.
   */
  public  interface ViewZoomChangeHandler {
	  public void onZoomChanged(float zoomValue);
  }
	
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
		
		/**
		 * The listener keeps no scale of its own and writes straight into this view's
		 * package-private fields.
		 */
		final ScrollViewFix scrollView ;
		
		ScaleListener (ScrollViewFix scroll) {
			super();
			scrollView = scroll ; 
			
		}
		
		@Override
		public boolean onScaleBegin (ScaleGestureDetector detector) {
			
			// Returning true lets the detector go on delivering onScale calls for this gesture.
			return true ; 
			
		}
		
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor(); 
			
			float oldScale = scrollView.mScaleValue ; 
			// The scale compounds over events, so factors of 1.1 and then 1.1 from a start of 1.0
			// give 1.21.
			scrollView.mScaleValue *= scaleFactor ; 
			
			// clamp the accumulated scale to [minScale, maxScale]
			if ( scrollView.mScaleValue > scrollView.maxScale ) {
				// For example, 2.0 times 1.2 gives 2.4, which is above 2.2, so the scale is held
				// at 2.2.
				scrollView.mScaleValue = scrollView.maxScale ; 
				scaleFactor = scrollView.maxScale / oldScale ; 
			}
			else if ( scrollView.mScaleValue < scrollView.minScale ) {
				scrollView.mScaleValue = scrollView.minScale ; 
				scaleFactor = scrollView.minScale / oldScale  ; 
			}
			
			return true;
		}
		
		
	}
	
	 
	 
	    
	
	
    private float lastX, lastY;  
    private float xDistance, yDistance;  

    private ScaleGestureDetector mScaleDetector ; 
  
    private boolean mTwoFingerTouched ;  
    
    private ViewZoomChangeHandler mZoomChangeHandler ; 
    
    /**
     * These bounds are enforced only inside onScale, so a stored preference outside them stays
     * unclamped until the first pinch step.
     */
    float minScale = 1.0f ;
    float maxScale = 2.2f ; 
    float mScaleValue = 1.0f;
    
    public ScrollViewFix(Context context) 
    {
        super(context);    
        intialize() ; 
    }
    
    public ScrollViewFix(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
       
        intialize() ; 
    }
    
    public ScrollViewFix(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        
      
       
        intialize() ; 
    }

    
    private void intialize () {
        mScaleDetector = new ScaleGestureDetector( getContext(), new ScaleListener(this)); 
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When the key is missing, the zoom starts at 1.0.
        mScaleValue = prefs.getFloat("com.cyvatro.selnerix.fontFactor", 1.0F);
    	
    }
    @Override    
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {    
    	/*
    	 * This method JUST determines whether we want to intercept the motion.
    	 * If we return true, onTouchEvent will be called and we do the actual
    	 * scrolling there.
    	 */

        try {
        	
        	// The detector sees every event, including ones the view then declines to intercept,
        	// so it can track the whole gesture.
        	mScaleDetector.onTouchEvent(ev);
        	
        	if (ev.getPointerCount() == 2) {
        		// it's zooming!
        		if(getZoomChangeHandler() != null) {
        			getZoomChangeHandler().onZoomChanged(mScaleValue);
        		    // The flag is set only when a handler is registered, so without one a pinch
        		    // still changes mScaleValue but does not block scrolling.
        		    mTwoFingerTouched = true;
        		}
        		return false; 
        	}
        	
            final int action = ev.getAction();

           
            switch (action & MotionEvent.ACTION_MASK ) 
            { 
            case MotionEvent.ACTION_DOWN: 
            {  
                /*
                 * Remember location of down touch.
                 */
                xDistance = yDistance= 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                
                // A new gesture starts with the flag cleared, so normal scrolling resumes.
                mTwoFingerTouched = false  ;
                break;  
            }   
            
            case MotionEvent.ACTION_MOVE:   
            	
            	
            	{  

                final float curX = ev.getX();  
                final float curY = ev.getY();  
                
                // Absolute deltas add up over the whole gesture. Moves of (5,2) then (1,6) give x
                // 6 and y 8, which counts as vertical and falls through.
                xDistance += Math.abs(curX - lastX);  
                yDistance += Math.abs(curY - lastY);  
                lastX = curX;  
                lastY = curY;  
                // mostly horizontal movement: leave it to the children
                if(xDistance > yDistance){  
                    return false;  
                }  

            	}
            	// falls through
            case MotionEvent.ACTION_UP:
            {		             
                    /* Release the drag */
            	
            	 if (mTwoFingerTouched ) 
            	     return true ;
            	
                   return super.onInterceptTouchEvent(ev);
            }
            }//switch  
                    
                    
            return super.onInterceptTouchEvent(ev);            

        } 
        catch (Exception e)
        {
        	// If anything throws, the event is not intercepted and goes on to the children.
        	return false; 
        }
    
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) 
    {        
    	
    	// After a two-finger touch, events are consumed here without reaching ScrollView's
    	// scrolling.
    	if ( mTwoFingerTouched ) 
    		return true;
    	
    	return super.onTouchEvent(ev);
    }
    
    public ViewZoomChangeHandler getZoomChangeHandler() {
    	return mZoomChangeHandler;
    }
    
    public void setZoomChangeHandler(ViewZoomChangeHandler handler) {
    	mZoomChangeHandler = handler;
    }
	
}
