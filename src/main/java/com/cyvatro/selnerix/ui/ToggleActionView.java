/*
 * Abstract FrameLayout that inflates a subclass layout holding a do button, an undo button and a
 * progress indicator, and toggles between them. setUpActions wires each button to a click listener
 * that shows progress and calls the subclass's doAction or undoAction with a result callback. That
 * callback flips the view to the opposite state on success, or back to the previous state on
 * failure. After each show method, exactly one of the three child views is visible.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;

public abstract class ToggleActionView extends FrameLayout {
	
	private boolean done;
	private int visibility ; 

	public ToggleActionView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		inflateLayout();
	}

	public ToggleActionView(Context context) {
		super(context);		
		inflateLayout();
	}

	protected abstract int getLayoutId();

	public ToggleActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	private void inflateLayout() {
		// Runs from every constructor, before subclass fields are initialized, so getLayoutId must
		// not depend on them. The layout must contain R.id.progress, R.id.action_toggle_do and
		// R.id.action_toggle_undo, which the show methods look up.
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
	}

	public void setDoneStatus(boolean doneStatus) {
		if (doneStatus) {
			showUndoState();
		} else {
			showDoState();
		}
		done = doneStatus;
	}
	
	/**
	 * Sets the initial state, then wraps the caller's callback, which may be null, in Do and Undo
	 * result callbacks that forward true or false to it on success.
	 */
	public void setUpActions(final Context context, boolean doneStatus,boolean isShowing, final BaseRequest<Boolean> callback) {
		visibility = isShowing ?View.VISIBLE : View.GONE;
		setDoneStatus(doneStatus);
		final BaseRequest doCallback = new DoResultCallback(this, context, callback);
		final BaseRequest undoCallback = new UndoResultCallback(this, context, callback);
		findViewById(R.id.action_toggle_do).setOnClickListener(new DoClickListener(this, context, doCallback));
		findViewById(R.id.action_toggle_undo).setOnClickListener(new UndoClickListener(this, context, undoCallback));
	}
	
	public void performDefaultAction(){
		// Clicks whichever button is showing. While progress is shown both buttons are GONE, so
		// this path clicks undo.
		if(findViewById(R.id.action_toggle_do).getVisibility() != View.GONE ){
			findViewById(R.id.action_toggle_do).performClick();
		}
		else{
			findViewById(R.id.action_toggle_undo).performClick();
		}
	}

	protected abstract void doAction(Context context, BaseRequest<Boolean> callback);
	
	protected abstract void undoAction(Context context,BaseRequest<Boolean> callback);
	
	/**
	 * Hides both buttons while a request runs; the result callbacks show one of them again.
	 */
	final void showProgress() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		findViewById(R.id.action_toggle_do).setVisibility(View.GONE);
		findViewById(R.id.action_toggle_undo).setVisibility(View.GONE);
	}

	final void showUndoState() {
		findViewById(R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.action_toggle_do).setVisibility(View.GONE);
		findViewById(R.id.action_toggle_undo).setVisibility(View.VISIBLE);
	}

	final void showDoState() {
		findViewById(R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.action_toggle_do).setVisibility(View.VISIBLE);
		findViewById(R.id.action_toggle_undo).setVisibility(View.GONE);
	}

	protected abstract String getDoSuccessMessage();

	protected abstract String getUndoSuccessMessage();
}
