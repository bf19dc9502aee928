/*
 * Loads each image that Html.fromHtml asks for from its URL, waiting for the download, and returns
 * it as a drawable whose bounds are scaled against the screen's short side. It returns null when
 * no bitmap is loaded.
 */
package com.cyvatro.selnerix.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;

public class RemoteImageGetter implements Html.ImageGetter {
	@Override
	public Drawable getDrawable(String s) {
		BitmapDrawable result = null;

		try {
			
			com.androidquery.callback.AjaxCallback requestBuilder = new com.androidquery.callback.AjaxCallback<>();
			com.androidquery.callback.AjaxCallback requestEmptyBuilder=(com.androidquery.callback.AjaxCallback) requestBuilder.url(s);//Specify string url
			requestEmptyBuilder=(com.androidquery.callback.AjaxCallback) requestEmptyBuilder.fileCache(true);
			com.androidquery.callback.AjaxCallback requestScaledAsBitmap=(com.androidquery.callback.AjaxCallback) requestEmptyBuilder.type(Bitmap.class);
			requestScaledAsBitmap.async(SelnerixApp.getAppContext());
			// block waits for the request that async started on the same callback object, so the
			// bitmap can be read right after.
			requestBuilder.block();

			Bitmap bitmap = (Bitmap) requestBuilder.getResult();
			if(bitmap == null)
			{
				return null;
			}
	
			result = new BitmapDrawable(SelnerixApp.getAppContext().getResources(),bitmap);

			int smallestSize = result.getMinimumHeight() < result.getMinimumWidth() ? result.getMinimumHeight() : result.getMinimumWidth();
			smallestSize *= Util.getPixels(1);

			// The smaller side is scaled to span the short side less the padding, at most 3x. With
			// a scaled smaller side of 200, a short side of 720 and padding of 20, (720 - 20) /
			// 200 = 3.5, which is capped to 3; a value below 1 shrinks the image.
			float multiplier = (SelnerixApp.getShortSide() - Util.getDefaultPadding() * 1.0f) / smallestSize;
			if (multiplier > 3)
				multiplier = 3;
			
			Log.i("TTXX", s);
			result.setBounds(0, 0, (int) (result.getIntrinsicWidth() * multiplier), (int) (multiplier * result.getIntrinsicHeight()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
