/*
 * Converts dimension resources to pixel sizes. Every variant delegates to the context form, which
 * reads Resources.getDimensionPixelSize. The context-free variants use the application context
 * saved by init, so init must run before any of them.
 */
package com.cyvatro.selnerix.utility;

import android.content.Context;

import com.calridor.utilities.UiUtils;

/**
 * The dimension helper: pixel sizes of dimen resources, read through the
 * given context or through the application context stored by init.
 */
public class DimensionUtil {

	/**
	 * Null until init; the context-free variants throw NullPointerException before that.
	 */
	private static Context appContext;

	/** Stores the application context; called once at process start. */
	public static void init(Context context) {
		// The application context is kept instead of the given one, so the static field cannot
		// hold on to an activity.
		appContext = context.getApplicationContext();
	}

	public static int getDimensionPixelSize(Context context, int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * getDimension and getDimen without a context are the same call as this one.
	 */
	public static int getDimensionPixelSize(int resId) { return getDimensionPixelSize(appContext, resId); }

	public static int getPixelSize(Context context, int resId) { return getDimensionPixelSize(context, resId); }

	public static int getDimensionPixels(Context context, int resId) { return getDimensionPixelSize(context, resId); }

	public static int getDimension(Context context, int resId) { return getDimensionPixelSize(context, resId); }

	public static int getDimension(int resId) { return getDimensionPixelSize(appContext, resId); }

	public static int getDimen(Context context, int resId) { return getDimensionPixelSize(context, resId); }

	public static int getDimen(int resId) { return getDimensionPixelSize(appContext, resId); }

	/**
	 * Unlike the others, this converts a number, not a resource id, and delegates to UiUtils.
	 */
	public static int dpToPx(Context context, int dp) {
		return UiUtils.dpToPx(context, dp);
	}
}
