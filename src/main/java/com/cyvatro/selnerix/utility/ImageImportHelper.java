package com.cyvatro.selnerix.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Helper class for importing images
 */
public class ImageImportHelper {

	/**
	 * 88 and 239 mark a size as not yet computed. None of the computed sizes equals its marker, so
	 * each screen lookup runs at most once.
	 */
	private static int smallSize = 88;
	private static int largeSize = 239;

	/**
	 * Imports image from a given content URI
	 * @param context Context
	 * @param imageUri URI of the image
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static FileInfo importFromUri(Context context, Uri imageUri) {
		FileInfo fileInfo = null;
		// The width and height columns are only requested on API 16 and later.
		String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION};

		if (android.os.Build.VERSION.SDK_INT >= 16) {
			projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.ORIENTATION};
		}

		// If the cursor is null or has no rows, the failure happens inside the try and the method
		// returns null.
		Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null); // Get the cursor
		try{
			// Move to first row
			cursor.moveToFirst();

			// A null DATA path means the content has no local file and must be read as a stream.
			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Log.i("util", "Importing " + filePath);

			fileInfo = new FileInfo();
			fileInfo.setImage(true);

			// Check whether the file is available locally
			if (filePath != null) {
				int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));

				if (android.os.Build.VERSION.SDK_INT >= 16) { // JELLY_BEAN onwards
					int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
					int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
					fileInfo.setWidth(width);
					fileInfo.setHeight(height);
				}

				// The MediaStore orientation is passed as the rotation so the stored copy is
				// upright.
				ImageImportHelper.importFile(context, filePath, fileInfo, orientation, false);
			} else { // Not available locally, need to open stream then
				// The stream path is taken only when the provider exposes a display-name column.
				if (cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME) != -1) {
					InputStream inputStream = null;
					try {
						inputStream = context.getContentResolver().openInputStream(imageUri);
						// No width is known on this path, so it is read from the saved copy
						// before the small and large copies are generated.
						saveStream(context, inputStream, fileInfo, false);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException ignored) { }
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a column index of -1, yields null, and the task then drops
			// this image.
			fileInfo = null;
		} finally {
			// Close cursor
			if (cursor != null)
				cursor.close();
		}

		return fileInfo;
	}

	/**
	 * Saves the image file from the image stream
	 * @param context Context
	 * @param inputStream image stream
	 * @param fileInfo FileInfo object containing metadata for image file
	 * @param skipCheck flag passed on when generating the small and large images
	 */
	public static void saveStream(Context context, InputStream inputStream, FileInfo fileInfo, boolean skipCheck) {
		FileOutputStream outStream = null;
		try {
			// The random UUID name keeps imports from overwriting one another.
			String targetName = getPicturesDirectory(context) + UUID.randomUUID() + ".jpg";

			outStream = new FileOutputStream(targetName);
			byte[] buffer = new byte[1024];
			int read = 0;

			// Read the data from the input stream to the output stream
			while ((read = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, read);
			}

			// Close the output stream
			outStream.close();
			File original = new File(targetName);
			if (fileInfo.getWidth() == 0 || fileInfo.getHeight() == 0) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(targetName, bounds);
				if (bounds.outWidth > 0 && bounds.outHeight > 0) {
					fileInfo.setWidth(bounds.outWidth);
					fileInfo.setHeight(bounds.outHeight);
				}
			}
			// The original URL points at the copy, never at the source URI.
			fileInfo.setOriginalUrl(Uri.parse("file://" + original.getAbsolutePath()));
			// Generate small and large versions of the image
			ImageImportHelper.generateSmallImage(context, original, fileInfo, skipCheck);
			ImageImportHelper.generateLargeImage(context, original, fileInfo, skipCheck);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the image file from the file path
	 * @param context Context
	 * @param filePath file path to the image file
	 * @param fileInfo FileInfo object containing metadata for image file
	 * @param rotation rotation in degrees to apply to the image, 0 for none
	 * @param skipCheck true to copy into the pictures directory, false to copy into a temporary file
	 */
	public static void importFile(Context context, String filePath, FileInfo fileInfo, int rotation, boolean skipCheck) {
		File src = new File(filePath);
		File target = null;

		if (skipCheck)
			target = new File(getPicturesDirectory(context) + Math.random() + src.getName());
		else {
			try {
				// If a temp file cannot be created, the copy falls back to the pictures directory
				// with a random prefix.
				target = File.createTempFile("temp_", ".jpg");
			} catch (IOException e) {
				target = new File(getPicturesDirectory(context) + Math.random() + src.getName());
				e.printStackTrace();
			}
		}

		try {
			if (rotation != 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				Matrix bitmapMatrix = new Matrix();
				bitmapMatrix.postRotate(rotation);
				Bitmap rotatedBitmap = null;
				try {
					// Rotating a full-size bitmap can exhaust memory. Throwable is caught, so an
					// OutOfMemoryError retries at half scale, then at quarter scale. The
					// quarter-scale attempt is not caught here.
					rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmapMatrix,
						true);
				} catch (Throwable t) {
					try {
						Matrix semiScaled = new Matrix(bitmapMatrix);
						semiScaled.postScale(0.5f, 0.5f);
						rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), semiScaled,
							true);
					} catch (Throwable t2) {
						Matrix semiScaled = new Matrix(bitmapMatrix);
						semiScaled.postScale(0.25f, 0.25f);
						rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), semiScaled,
							true);
					}
				}

				if (rotatedBitmap != bitmap) { // Free the source unless createBitmap returned it
					bitmap.recycle();
				}

				FileOutputStream out = new FileOutputStream(target);
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				// The dimensions come from the rotated bitmap. For example, 4000×3000 turned 90°
				// becomes 3000×4000, or 1500×2000 after the half-scale retry.
				fileInfo.setWidth(rotatedBitmap.getWidth());
				fileInfo.setHeight(rotatedBitmap.getHeight());
				if(!rotatedBitmap.isRecycled()){
					rotatedBitmap.recycle();
				}
			} else {
				// Unrotated files are copied byte for byte, so dimensions are decoded only when
				// the cursor did not supply them.
				if (fileInfo.getWidth() == 0 || fileInfo.getHeight() == 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					if(bitmap!=null){
						fileInfo.setWidth(bitmap.getWidth());
						fileInfo.setHeight(bitmap.getHeight());
						bitmap.recycle();
					}
				}
				Util.copyFile(src, target);
			}

			// The scaled versions are generated from the copy, not from the source path.
			fileInfo.setOriginalUrl(Uri.parse("file://" + target.getAbsolutePath()));
			ImageImportHelper.generateSmallImage(context, target, fileInfo, skipCheck);
			ImageImportHelper.generateLargeImage(context, target, fileInfo, skipCheck);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a small or large version of the image file
	 * @param context Context
	 * @param original original image file
	 * @param originalDimension width of the original image file
	 * @param maxForDpi maximum allowable dimension for the respective size of the image file(small or large)
	 * @param skipCheck flag passed on to {@link #saveBitmap}
	 * @return URI of the small or large version of the image file
	 */
	private static Uri createScaledUri(Context context, File original, int originalDimension,
						 int maxForDpi, boolean skipCheck) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		String path = original.getAbsolutePath();

		if (originalDimension > maxForDpi) {
			// The sample size rounds down to a power of two, so the decoded width stays at or
			// above maxForDpi. For example, width 1000 with max 240 gives ceil(4.17)=5, then 4, so
			// the decoded width is 250. At or below the limit the image is decoded at full size.
			options.inSampleSize = Integer.highestOneBit((int)Math.ceil(originalDimension * 1.0f / maxForDpi));
			options.inJustDecodeBounds = false;
		}

		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		// Appending maxForDpi gives the small and large copies different names.
		Uri result = ImageImportHelper.saveBitmap(context, original.getName() + maxForDpi, bmp, skipCheck);

		if(bmp!=null && !bmp.isRecycled()){
			bmp.recycle();
		}
		return result;
	}

	/**
	 * Creates small version of original image file
	 * @param context Context
	 * @param original original image file
	 * @param fileInfo FileInfo object containing metadata for image file
	 * @param skipCheck flag passed on to {@link #saveBitmap}
	 */
	private static void generateSmallImage(Context context, File original, FileInfo fileInfo, boolean skipCheck) {
		// Only the width drives subsampling. The height is not considered.
		fileInfo.setSmallUrl(createScaledUri(context, original, fileInfo.getWidth(), getSmallSize(), skipCheck));
	}

	/**
	 * Creates large version of original image file
	 * @param context Context
	 * @param original original image file
	 * @param fileInfo FileInfo object containing metadata for image file
	 * @param skipCheck flag passed on to {@link #saveBitmap}
	 */
	private static void generateLargeImage(Context context, File original, FileInfo fileInfo, boolean skipCheck) {
		fileInfo.setLargeUrl(createScaledUri(context, original, fileInfo.getWidth(), getLargeSize(), skipCheck));
	}

	/**
	 * Gets the pictures directory
	 * @param context Context
	 * @return pictures directory
	 */
	private static String getPicturesDirectory(Context context) {
		// The trailing slash lets callers append a file name directly.
		return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + '/';
	}

	/**
	 * Saves the bitmap to a file
	 * @param context Context
	 * @param uuid base name of the image file
	 * @param bmp bitmap of the image
	 * @param skipCheck true to write to a temporary file, false to write to the pictures directory
	 * @return URI of the saved image file, or null if writing failed
	 */
	public static Uri saveBitmap(Context context, String uuid, Bitmap bmp, boolean skipCheck) {

		String localTarget = buildImagePath(context, uuid, skipCheck);
		Uri result = null;
		// Save the bitmap to the file path
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(localTarget);
			// A false return from compress becomes an exception, so the result stays null.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				throw new IOException("Failed to compress image!");
			}
			result = Uri.parse("file://" + localTarget);
		} catch (Exception e) {
			Log.e("StorageHelper", "Failed to write image", e);
		} finally {
			try {
				out.close();
			} catch (Exception ignored) {

			}
		}

		return result;
	}

	/**
	 * Builds the path of the stored image
	 * @param context Context
	 * @param uuid base name of the image file
	 * @param skipCheck true to use a temporary file, false to use the pictures directory
	 * @return path of the stored image
	 */
	private static String buildImagePath(Context context, String uuid, boolean skipCheck) {
		String filePath;

		if (skipCheck) {
			try {
				// The temp file gets a random name, and uuid is used only in the fallback.
				File targetFile = File.createTempFile("temp", ".jpg");
				filePath = targetFile.getAbsolutePath();
			} catch (IOException e) {
				filePath = getPicturesDirectory(context) + uuid + ".jpg";
			}

		} else {
			filePath = getPicturesDirectory(context) + uuid + ".jpg";
		}

		return filePath;
	}

	/**
	 * Gets the size of small version of image file
	 * @return size of small version of image file
	 */
	public static int getSmallSize() {
		if (smallSize == 88){
			int shortSize = SelnerixApp.getShortSide();
			// Short side above 700 gives 140. 481 to 700 gives 100. 320 or less gives 60. 321 to
			// 480 gives 75.
			if (shortSize > 700) { // Tablet size or large phablets
				smallSize = 140;
			} else if (shortSize > 480) { // Large phones
				smallSize = 100;
			} else if (shortSize <= 320) { // Small phones
				smallSize = 60;
			} else { // Medium-sized phones and tweeners
				smallSize = 75;
			}
		}

		return smallSize;
	}

	/**
	 * Gets the size of large version of image file
	 * @return size of large version of image file
	 */
	public static int getLargeSize() {
		if (largeSize == 239){
			int shortSize = SelnerixApp.getShortSide();
			// The same thresholds give 720, 480, 240 and 320.
			if (shortSize > 700) { // Tablet size or large phablets
				largeSize = 720;
			} else if (shortSize > 480) { // Large phones
				largeSize = 480;
			} else if (shortSize <= 320) { // Small phones
				largeSize = 240;
			} else { // Medium-sized phones and tweeners
				largeSize = 320;
			}
		}
		return largeSize;
	}

	/**
	 * Deletes the local files referenced by the file information
	 * @param fileInfo FileInfo object containing metadata for image file
	 */
	public static void deleteLocalFiles(FileInfo fileInfo) {
		try {
			if (fileInfo != null) {
				for (Uri uri : fileInfo.allUris()) {
					// Only delete local files, not remote files
					if (uri != null && "file".equals(uri.getScheme())) {
						File file = new File(uri.getPath());
						if (file.exists()) {
							// The delete result is only logged, and a failed delete does not stop
							// the loop.
							Log.i("StorageHelper", "Deleting local img:" + file.getAbsolutePath() + " success = " + file.delete());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("Error!", e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the local files of the step and clears its file list
	 * @param step the step whose files are to be deleted
	 */
	public static void deleteStepFiles(Step step) {
		for (int count = 0; count < step.getFiles().size(); count++) {
			FileInfo fileInfo = step.getFiles().get(count);
			if (fileInfo != null) {
				deleteLocalFiles(fileInfo);
			}
		}

		// The list is cleared even if some deletions failed.
		step.getFiles().clear();
	}

}
