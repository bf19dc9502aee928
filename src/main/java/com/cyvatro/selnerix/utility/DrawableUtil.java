/*
 * Renders a drawable resource into a new ARGB_8888 bitmap sized to the drawable's minimum width
 * and height.
 */
package com.cyvatro.selnerix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

	public static Bitmap createBitmapFromDrawable(Context ctx, int drawableId) {
		Drawable d = ctx.getResources().getDrawable(drawableId);
		int w = d.getMinimumWidth();
		int h = d.getMinimumHeight();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(bm); 
		// Bounds match the bitmap, so draw fills exactly the w × h canvas.
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bm;
	}
}
