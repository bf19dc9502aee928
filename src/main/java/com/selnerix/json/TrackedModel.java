package com.selnerix.json;

import com.selnerix.android.stupid.Util;

/**
 * The changed flag is only set to true by the comparing overloads. Only setModelChanged(false)
 * clears it.
 */
public class TrackedModel {
	private boolean mItemChanged = false;

	/**
	 * Returns true if this object has been marked as changed.
	 * 
	 * @return true if the model has been marked as changed
	 */
	public boolean isModelChanged() {
		return mItemChanged;
	}

	/**
	 * Sets the changed flag directly, which also allows clearing it.
	 * 
	 * @param changed a value to which mItemChanged should be set
	 */
	public void setModelChanged(boolean changed) {
		mItemChanged = changed;
	}

	/* 
	 * The overloads below mark the model as changed when the old and
	 * new values differ.
	 */

	protected void setModelChanged(int oval, int nval) {
		// A change only ever sets the flag. An equal pair never clears one set earlier.
		boolean hasChanged = oval != nval;
		if (hasChanged) setModelChanged(hasChanged);
	}
	
	// empty new values are ignored; comparison ignores case
	protected void setModelChanged(String oval, String nval) {
		if (!Util.isEmpty(nval)) {
			boolean hasChanged = !nval.equalsIgnoreCase(oval);
			if (hasChanged) {
				setModelChanged(hasChanged);
			}
		}
	}
	
	protected void setModelChanged(float oval, float nval) {
		// Because NaN != NaN, a NaN value always counts as changed.
		boolean hasChanged = oval != nval; 
		if (hasChanged) setModelChanged(hasChanged);
	}
	
	protected void setModelChanged(boolean oval, boolean nval) {
		boolean hasChanged = oval ^ nval;
		if (hasChanged) setModelChanged(hasChanged);		
	}
	
	// arbitrary objects are not compared
	protected void setModelChanged(Object oval, Object nval) {
	}

}
