/*
 * Supplies one image's thumbnail to an AQuery bitmap callback. datastoreGet takes the media store
 * micro thumbnail, replaces it with the decoded mini thumbnail file when one exists, and rotates
 * the result by the image's orientation. getUrl gives the cache key. fileGet flags a cache hit so
 * that filePut does not write the same bitmap back. callback hands the result to
 * ThumbnailSetRunnable on the view's queue.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.selnerix.android.stupid.Util;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailLoader extends BitmapAjaxCallback {

	ImageData media;
	private Context context;
	/**
	 * Shared by all instances and set up by the first constructor call. inSampleSize 2 halves both
	 * sides, so a 512×384 file decodes to 256×192.
	 */
	private static BitmapFactory.Options decodeOptions;
	/**
	 * Per instance: set by fileGet on a cache hit and read by filePut.
	 */
	private boolean skipCacheWrite = false;
	
	public ThumbnailLoader(Context ctx, ImageData m) {
		this.media = m;
		this.context = ctx;
		
		if (decodeOptions == null) {
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = 2;
			decodeOptions.inPurgeable = true;
			decodeOptions.inDither = true;
		}
	}
	
	@Override
	protected Bitmap datastoreGet(String url) {
		// micro thumbnail first, replaced by the mini thumbnail file when one is found
		result =  MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                media.getMediaId(),
				MediaStore.Images.Thumbnails.MICRO_KIND,
				decodeOptions);
		String[] miniThumbProjection = new String[]{MediaStore.Images.Media.DATA};
		Cursor miniThumb = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(),
				media.getMediaId(),
				MediaStore.Images.Thumbnails.MINI_KIND,
				miniThumbProjection);
		try{
			if(miniThumb!=null && miniThumb.moveToNext()) {
				String file = miniThumb.getString(miniThumb.getColumnIndex(MediaStore.Images.Media.DATA));
				if(!Util.isEmpty(file)) {
					// Decoded with the same half-size options as the micro thumbnail.
					Bitmap mini = BitmapFactory.decodeFile(file, decodeOptions);
					if (mini != null) {
						result = mini;
					}
				}
			}
		} catch(Exception e){
		}finally{
			if (miniThumb != null) {
				miniThumb.close();
			}
		}

		// Orientation 0 needs no rotation. At 90, a 256×192 bitmap becomes 192×256.
		if(media.getOrientation() != 0 &&  result != null)
		{
			Matrix mtx = new Matrix();
			mtx.postRotate(media.getOrientation());
			Bitmap rotated = Bitmap.createBitmap((Bitmap)result, 0, 0, ((Bitmap)result).getWidth(),
                    ((Bitmap)result).getHeight(), mtx, true);

			// createBitmap may return its input when the matrix changes nothing, so the source is
			// recycled only when it is a separate bitmap.
			if(rotated != result) {
                ((Bitmap)result).recycle();
            }

			result = rotated;
		}
		return (Bitmap) result;
	}

	/**
	 * Cache key: the thumbnails content uri followed by the media id.
	 */
	@Override
	public String getUrl() {
		return MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.toString() + "/" + media.getMediaId();
	}

	@Override
	protected void callback(String url, ImageView view, Bitmap result, AjaxStatus response) {
		// Posting to the view runs the bitmap update on the UI thread.
		view.post(new ThumbnailSetRunnable(this, url, view, result)); 
		response.close();
	}

	@Override
	protected void filePut(String url, Bitmap b, File f, byte[] imageBytes) {
		// Nothing is written when there is no bitmap or no cache file.
		if (b == null || f == null) {
			return;
		}

		if (!skipCacheWrite) {
			try {
				FileOutputStream fos = new FileOutputStream(f);
				// Stored as JPEG at quality 80.
				b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Bitmap fileGet(String url, File f, AjaxStatus response) {
		Bitmap b = super.fileGet(url, f, response);
		// if we loaded from cache, skip writing it to the cache again
		if (b != null && b.isRecycled() == false) {
			skipCacheWrite = true;
		}
		return b;
	}
}
