/*
 * Static helpers for an Android app: string and date formatting, view-tree walking, bitmap
 * sampling, camera and gallery image import, dialogs, file copying, file-type checks and HTML
 * rendering into text views. Most helpers stand alone; the only shared state is the lazily cached
 * default padding, a focus paint set up once in a static initializer, and a static Handler. Image
 * capture takes two calls: getCaptureIntent creates a temp file and puts its Uri in EXTRA_OUTPUT,
 * and handleImageResult later reads that extra back from the same intent. HTML loading renders
 * once synchronously, then re-renders in an AsyncTask when the markup contains images.
 */
package com.selnerix.android.stupid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.cyvatro.selnerix.utility.ResourceLookup;
import com.cyvatro.selnerix.utility.HtmlFormatter;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util {
	/**
	 * Cached pixel padding where 0 means "not computed yet", so a resource that resolves to 0 is
	 * looked up again on every call.
	 */
	private static int sDefaultPadding = 0;

	public static final int ROTATION_ANGLE_UNKNOWN = 0;
	public static final String HACK_CAMERA_RESULT_BECAUSE_ANDROID_SUCKS = "have_to_hang_on_to_contents_of_EXTRA_OUTPUT_because_android_camera_violates_the_contract_of_CAPTURE_IMAGE";

	/**
	 * Appends the separator after every element, then cuts the last one off, e.g. ["a","b"] with
	 * "," builds "a,b," and returns "a,b"; an empty collection gives "" and a null one gives null.
	 */
	public static String join(Iterable<String> pColl, String separator) {
		if(pColl != null){
			Iterator<String> iter = pColl.iterator();
			StringBuilder oBuf = new StringBuilder();
			while (iter.hasNext()){
				String ele = iter.next();
				oBuf.append(ele).append(separator);
			}

			int idx = oBuf.length();
			if(idx > 0){
				oBuf.setLength(idx - separator.length());
			}

			return oBuf.toString();
		}

		return null;
	}

	/**
	 * A null date yields the localized "unknown" label instead of throwing; otherwise the locale's
	 * long date format is used in the device's default time zone.
	 */
	public static String humanDate(Date date) {
		String result = "";
		if (date != null) {
			DateFormat df = android.text.format.DateFormat.getLongDateFormat(SelnerixApp.getAppContext());
			df.setTimeZone(TimeZone.getDefault());
			result = df.format(date);
		} else {
			result = SelnerixApp.getAppContext().getString(R.string.label_unknown);
		}
		return result;
	}

	/**
	 * Drops one character at a time and re-measures with "..." appended until the text fits or
	 * nothing is left, so input that already fits comes back unchanged and input where nothing
	 * fits comes back as just "...".
	 */
	public static String trimToLength(TextPaint ref, String input, double reqMaxWidth) {
		float width = ref.measureText(input);
		String base = input;
		String ret = input;
		while (width > reqMaxWidth && base.length() > 0) {
			base = base.substring(0, base.length() - 1);
			ret = base + "...";
			width = ref.measureText(ret);
		}
		return ret;
	}

	/**
	 * Depth-first recursion that logs the id, class and adapter-position tag of the view and of
	 * every descendant.
	 */
	public static void logHeirarchy(View v) {
		Log.i("wtf", v.getId() + " is a " + v.getClass().getCanonicalName());
		Log.i("wtf", "...adapterPos = " + v.getTag(R.id.tag_adapter_position));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				logHeirarchy(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Uses a layout resource only as an AttributeSet source; tokens are skipped up to the first
	 * start tag so that generateLayoutParams reads that element's attributes, and any failure
	 * returns null.
	 */
	public static ViewGroup.LayoutParams generateLayoutParams(Resources res, ViewGroup group) {
		XmlResourceParser paramsSource = res.getLayout(R.layout.gen_layout_hack);
		ViewGroup.LayoutParams params = null;
		try {
			while (paramsSource.nextToken() != XmlPullParser.START_TAG) {
				;
			}
			params = group.generateLayoutParams(paramsSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Returns 1 when the source already fits; otherwise it divides the smaller source side by the
	 * matching target side and rounds, e.g. 4000x3000 into 1000x1000 gives 3000/1000 = 3, and
	 * 1400x1200 into 1000x1000 gives round(1.2) = 1.
	 */
	public static int getScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		if (srcWidth <= dstWidth && srcHeight <= dstHeight) {
			return 1;
		} else if (srcWidth < srcHeight) {
			return Math.round((float) srcWidth / dstWidth);
		} else {
			return Math.round((float) srcHeight / dstHeight);
		}
	}

	public static BitmapFactory.Options getOptions(String path, int reqWidth, int reqHeight) {
		// Get options and calculate sample size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only decode fills outWidth and outHeight without allocating pixels; the flag
		// is then cleared so the same options drive a real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getScale(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * Returns whatever BitmapFactory yields, which is null when the file can't be decoded.
	 */
	public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
		return BitmapFactory.decodeFile(path, getOptions(path, reqWidth, reqHeight));
	}

	public static String capitalize(String arg) {
		if (arg == null) {
			return null;
		} else if (arg.length() == 0) {
			return "";
		} else {
			// Only the first character is upper-cased, using the default locale; the rest is left
			// as is.
			return arg.substring(0, 1).toUpperCase() + arg.substring(1);
		}
	}

	/**
	 * Converts dp to px and truncates, e.g. 8 dp at density 2.0 gives 16; if the context or its
	 * metrics are unavailable, the input comes back unchanged.
	 */
	public static int getPixels(int pixels) {
		int retval = pixels;
		try {
			retval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels,
					SelnerixApp.getAppContext().getResources().getDisplayMetrics());
		} catch (Exception e) {
		}

		return retval;
	}

	public static int getDefaultPadding() {
		if (sDefaultPadding == 0) {
			sDefaultPadding = DimensionUtil.getDimensionPixels(SelnerixApp.getAppContext(), R.dimen.padding);
		}
		return sDefaultPadding;
	}

	/**
	 * Creates an empty .jpg in the temp dir for the camera to write into; if that fails, a toast
	 * is shown and the intent goes out without EXTRA_OUTPUT, so the camera returns only a small
	 * Bitmap in the "data" extra, which handleImageResult handles.
	 */
	public static Intent getCaptureIntent(Context ctx) {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File f = File.createTempFile("img_", ".jpg", getTempDir(ctx));
			f.createNewFile();
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			LoginHelper.showErrorToast(ctx, null, ctx.getString(R.string.error_capture_no_temp_file));
		}
		return i;
	}

	/**
	 * Uses a fixed folder under the external storage root, creates it if missing, and reports
	 * either failure as an IOException.
	 */
	private static File getTempDir(Context ctx) throws IOException {
		File dir = Environment.getExternalStorageDirectory();
		if (dir == null) { throw new IOException("Could not get external storage directory."); }
		File tempDir = new File(dir, "ExampleApp");
		if (!tempDir.exists()) {
			if (!tempDir.mkdirs()) { throw new IOException("Could not create temp dir " + tempDir.getAbsolutePath()); }
		}
		return tempDir;
	}

	/**
	 * Picks one of three paths: a data Uri in the result means a gallery pick and goes to
	 * importFromUri; otherwise EXTRA_OUTPUT is read back from originalIntent, which must be the
	 * non-null capture intent with its extras; failing that, the thumbnail Bitmap in the result is
	 * saved. A null result triggers an error toast.
	 */
	public static FileInfo handleImageResult(Activity ctx, Intent result, boolean uploadNow, Intent originalIntent) {
		Uri uri = (result != null) ? result.getData() : null;
		FileInfo fi = null;

		//如果from gallery，uri即为所获得的图片在本地的绝对路径。
		//如果from camera，uri为空，还要进一步通过originalIntent去得到图片所在路径。
		if (uri == null) {
			//camera
			uri = (Uri) originalIntent.getExtras().get(MediaStore.EXTRA_OUTPUT);
			if (uri != null) {
				int angle = 0;
				try {
					// The file path comes from the Uri; if EXIF can't be read, the angle stays 0
					// and the import goes on unrotated.
					angle = getRotationAngle(new ExifInterface(uri.getSchemeSpecificPart()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				fi = new FileInfo();
				fi.setImage(true);
				ImageImportHelper.importFile(ctx, uri.getSchemeSpecificPart(), fi, angle, uploadNow);
			} else {
				// The camera wrote to no file, so the in-memory Bitmap from the "data" extra is
				// saved under a timestamped name and its Uri is recorded.
				Uri savedUri = ImageImportHelper.saveBitmap(ctx, "tmp_" + System.currentTimeMillis(), (Bitmap) result.getExtras().get("data"), true);
				fi = new FileInfo();
				fi.setImage(true);
				fi.setOriginalUrl(savedUri);
			}
		} else {
			try {
				fi = ImageImportHelper.importFromUri(ctx, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (fi == null) {
			LoginHelper.showErrorToast(ctx, null, ctx.getString(R.string.error_image_import_fail));
		}
		return fi;
	}

	public static boolean isEmpty(String str) {
		return (str == null) || (str.length() == 0);
	}

	public static boolean isEmpty(CharSequence str) {
		return (str == null) || (str.length() == 0);
	}

	/**
	 * Lets a ViewGroup be used in a for-each loop; each iterator() call starts a fresh pass from
	 * index 0.
	 */
	static class StupidIterable implements Iterable<View> {

		ViewGroup g;

		StupidIterable(ViewGroup g) {
			this.g = g;
		}

		@Override
		public Iterator<View> iterator() {
			return new ViewChildIterator(g);
		}

	};
	
	

	/**
	 * Reads the live child count on every hasNext, so children added or removed during iteration
	 * shift what is returned; removal through the iterator is refused.
	 */
	static class ViewChildIterator implements Iterator<View> {

		ViewGroup g;
		int idx;

		ViewChildIterator(ViewGroup g) {
			this.g = g;
			idx = 0;
		}

		@Override
		public boolean hasNext() {
			return idx < g.getChildCount();
		}

		@Override
		public View next() {
			return g.getChildAt(idx++);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Can't remove from ViewChildIterator!");
		}

	};

	public static Iterable<View> children(ViewGroup g) {
		return new StupidIterable(g);
	}

	/**
	 * Flattens the tree in depth-first pre-order, excluding the root itself, e.g. root{A{B},C}
	 * yields A, B, C.
	 */
	public static Iterable<View> deepChildren(ViewGroup g) {
		List<View> childList = new ArrayList<View>();
		return deepChildren(g, childList);
	}

	private static Iterable<View> deepChildren(ViewGroup g, List<View> result) {
		Iterable<View> children = children(g);
		Iterator<View> it = children.iterator();
		while (it.hasNext()) {
			View v = it.next();
			result.add(v);
			if (v instanceof ViewGroup) {
				deepChildren((ViewGroup) v, result);
			}
		}
		return result;
	}

	/**
	 * Creates dst if needed; FileOutputStream truncates an existing dst, and the whole of src is
	 * copied in one transferFrom. The finally block closes whichever channels were opened, which
	 * also closes their streams.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		if (!dst.exists()) {
			dst.createNewFile();
		}

		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}

			if (outChannel != null) {
				outChannel.close();
			}
		}
	}

	/**
	 * readLine strips line terminators and lines are joined with nothing between them, so "a\nb"
	 * becomes "ab"; the stream is left open for the caller to close.
	 */
	public static String readTextStream(InputStream stream) throws IOException {
		StringBuilder text = new StringBuilder();
		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader bufferedReader = new BufferedReader(reader);
		String line = null;
		line = bufferedReader.readLine();
		while (line != null) {
			text.append(line);
			line = bufferedReader.readLine();
		}
		return text.toString();
	}

	public static boolean haveICS() {
		return haveSDK(14);
	}

	public static boolean haveSDK(int minSDK) {
		return Build.VERSION.SDK_INT >= minSDK;
	}

	/**
	 * Moves the view by the difference from its current top and left, so x and y end up as
	 * absolute positions in the parent's coordinates.
	 */
	public static void setViewXY(View v, int x, int y) {
		int diffY = y - v.getTop();
		v.offsetTopAndBottom(diffY);
		int diffX = x - v.getLeft();
		v.offsetLeftAndRight(diffX);
	}

	/**
	 * Reuses any existing arguments Bundle so keys set earlier survive.
	 */
	public static void putArgument(Fragment f, String key, String value) {
		Bundle args = f.getArguments();
		if (args == null) args = new Bundle();
		args.putString(key, value);
		f.setArguments(args);
	}

	public static void putArgument(Fragment f, String key, int value) {
		Bundle args = f.getArguments();
		if (args == null) args = new Bundle();
		args.putInt(key, value);
		f.setArguments(args);
	}

	public static void confirm(Context activity, String title, CharSequence msg, String pos, DialogInterface.OnClickListener posClick, String neg, DialogInterface.OnClickListener negClick) {
		new AlertDialog.Builder(activity).setInverseBackgroundForced(true).setIcon(R.drawable.alert).setTitle(title).setMessage(msg).setPositiveButton(pos, posClick)
				.setNegativeButton(neg, negClick).show();
	}	

	/**
	 * Non-cancelable, so the dialog can only be closed with one of the two buttons.
	 */
	public static void confirm(Context activity, String title, View view, String pos, DialogInterface.OnClickListener posClick, String neg, DialogInterface.OnClickListener negClick) {
		new AlertDialog.Builder(activity).setInverseBackgroundForced(true).setIcon(R.drawable.alert).setTitle(title).setView(view).setPositiveButton(pos, posClick).setCancelable(false).setNegativeButton(neg, negClick).show();
	}
	
	public static void showAlert(Context activity, String title, String msg) {
		// The empty listener only gives the OK button; pressing it just closes the dialog.
		new AlertDialog.Builder(activity).setIcon(R.drawable.alert).setInverseBackgroundForced(true).setTitle(title).setMessage(msg).setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	public static boolean empty(String str){
		return str==null||str.length()==0;
	}

	/**
	 * Compares width with height rather than reading the rotation: 1 portrait, 2 landscape, 3
	 * square, the same values as Configuration's orientation constants.
	 */
	public static int getScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();

		int rotation = display.getWidth() == display.getHeight() ? 3 : // square
				display.getWidth() < display.getHeight() ? 1 : // portrait
						2; // landscape
		return rotation;
	}

	/**
	 * An empty CharSequence counts as missing; label and data go into Html.fromHtml unescaped, so
	 * any markup in them is rendered. Returns whether the view was shown.
	 */
	public static boolean showWithLabelIfNotNull(TextView view, String label, Object data) {
		if (data instanceof CharSequence)
			if (((CharSequence) data).length() == 0) {
				data = null;
			}
		if (data != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(Html.fromHtml("<b>" + label + "</b> " + data.toString()));
			return true;
		} else {
			view.setVisibility(View.GONE);
			return false;
		}
	}

	public static void loadHTML(WebView viewer, String html) {
		viewer.getSettings().setDefaultTextEncodingName("UTF-8");
		// A null base URL is passed with an explicit UTF-8 encoding, so non-ASCII text in the
		// string is read as UTF-8.
		viewer.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	public static ViewGroup makeHolder(Context ctx) {
		ViewGroup holder = new FrameLayout(ctx);
		holder.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		holder.setId(R.id.body);
		return holder;
	}

	/**
	 * Returns null when the window service isn't available.
	 */
	public static Display getDisplay(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = null;
		if (windowManager != null) {
			display = windowManager.getDefaultDisplay();
		}
		return display;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = null;
		dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = null;
		dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Shared by every caller; its stroke width is 8 dp, worked out once at class load through
	 * getPixels, which falls back to 8 px if the app context isn't ready yet.
	 */
	static final Paint focusPaint = new Paint();
	static {
		focusPaint.setColor(0xCCEEBA26);
		focusPaint.setStrokeWidth(getPixels(8));
		focusPaint.setStyle(Paint.Style.STROKE);
	}

	public static Paint getFocusPaint() {
		return focusPaint;
	}

	/**
	 * The stroke is centred on the clip edge, so only its inner half is visible, and it is drawn
	 * only while the view holds focus.
	 */
	public static void drawFocusBorderIfNeeded(View view, Canvas canvas) {
		if (view.isFocused()) {
			Rect clipBounds = canvas.getClipBounds();
			canvas.drawRect(clipBounds, getFocusPaint());
		}
	}

	/**
	 * On API 14 and above the serial executor is named explicitly; older versions use execute().
	 */
	@TargetApi(11)
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		if (Build.VERSION.SDK_INT >= 14) {
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	public static String simpleNumberString(int number) {
		String numberStr = String.valueOf(number);
		return numberStr;
	}

	static final Handler sHtmlHandler = new Handler();

	/**
	 * Second, background pass for HTML that contains images. setDelegateObject must be called
	 * before execution, and both references are cleared after completion or cancellation so the
	 * task holds no view or context afterwards.
	 */
	static class LoadHtmlTask extends AsyncTask<String, Integer, Spanned> {
		private AQuery mAQuery;
		private Context mContext;

		public void setDelegateObject(AQuery aQuery, Context context) {
			this.mAQuery = aQuery;
			mContext = context;
		}

		@Override
		protected Spanned doInBackground(String... params) {
			Spanned feedbackText = null;
			try {
				// Null or empty input leaves the result null, which then clears the text view in
				// onPostExecute.
				if (!Util.isEmpty(params[0]))
					feedbackText = HtmlFormatter.formatHtml(params[0], mContext, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return feedbackText;
		}

		@Override
		protected void onPostExecute(Spanned result) {
			super.onPostExecute(result);
			mAQuery.getTextView().setText(result);
			mContext = null;
			mAQuery = null;
		}

		@Override
		protected void onCancelled() {
			mContext = null;
			mAQuery = null;
		}
	}

	public static void loadHtmlForView(Context context, AQuery aQuery, String feedbackHtml) {
		loadHtmlForView(context, aQuery, feedbackHtml, null);
	}

	/**
	 * Empty HTML is set as plain text. Otherwise the HTML is formatted synchronously with the flag
	 * true and shown at once, and markup containing "<img" is formatted again in the background
	 * with the flag false. A non-null tasks list lets the caller cancel that task later.
	 */
	public static void loadHtmlForView(Context context, AQuery aQuery, String feedbackHtml, List<AsyncTask<?, ?, ?>> tasks) {
		if (Util.isEmpty(feedbackHtml))
			aQuery.text((CharSequence) feedbackHtml);
		else {
			Spanned result = HtmlFormatter.formatHtml(feedbackHtml, context, true);
			aQuery.getTextView().setText(result);
			if (feedbackHtml.contains("<img")) {
				final LoadHtmlTask task = new LoadHtmlTask();
				task.setDelegateObject(aQuery, context);

				Util.executeAsyncTask(task, feedbackHtml);
				if (tasks != null) {
					tasks.add(task);
				}
				// Give up on the image loading after 15 seconds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (!task.isCancelled()) {
								task.cancel(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							sHtmlHandler.removeCallbacksAndMessages(null);
						} catch (Exception e) {
						}
					}
				}, 15000);
			}
		}
	}

	/**
	 * A stored empty string counts as missing, e.g. key "q" saved as "" returns defaultValue.
	 */
	public static String getString(Bundle savedInstanceState, String key, String defaultValue) {
		if (savedInstanceState == null) {
			return defaultValue;
		} else {
			String value = savedInstanceState.getString(key);
			if (!isEmpty(value)) {
				defaultValue = value;
			}
		}
		return defaultValue;
	}

	/**
	 * Defaults the divider to 1 dp high, stretched to the parent's width.
	 */
	public static View createSplitorView(Context context, int color) {
		return createSplitorView(context, color, getPixels(1));
	}

	public static View createSplitorView(Context context, int color, int height) {
		View splitor = new View(context);
		splitor.setBackgroundColor(color);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		splitor.setLayoutParams(params);
		return splitor;
	}

	/**
	 * Only plain 90, 180 and 270 rotations are recognised; flipped, transposed or undefined
	 * orientations give 0.
	 */
	public static int getRotationAngle(ExifInterface exif) {
		int rotation = 0;
		int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotation = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotation = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotation = 270;
			break;
		}
		return rotation;
	}

	/**
	 * Dismissal errors are printed and swallowed so teardown continues.
	 */
	public static void dismissDialog(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissDialog(DialogInterface dialog) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show failures go to TrackingLogger instead of propagating.
	 */
	public static void showDialog(Dialog dialog) {
		try {
			dialog.show();
		} catch (Exception e) {
			TrackingLogger.logFatal(e);
		}
	}

	/**
	 * Expects a JSON object holding a "validationErrors" object whose values are resource keys;
	 * each value is localized and numbered, e.g. {"validationErrors":{"a":"err_x"}} gives "1. "
	 * plus the localized err_x and a newline. Lines follow JSONObject key order, and any parse
	 * failure returns the input unchanged.
	 */
	public static String processValidationError(Context context, String errString) {
		int index = 1;
		StringBuilder str = new StringBuilder();
		JSONObject jsonMsg;
		try {
			jsonMsg = new JSONObject(errString);
			JSONObject errs = jsonMsg.getJSONObject("validationErrors");
			Iterator<?> keys = errs.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				str.append(String.valueOf(index));
				str.append(". ");
				str.append(ResourceLookup.getLocalizedString(context, errs.getString(key)));
				str.append("\n");
				index++;
			}
			errString = str.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return errString;
	}
	
	/**
	 * Exceptions from the lookup or the launch are printed and swallowed, so the caller is never
	 * told the file failed to open.
	 */
	public static void openExternalFile(Context context,FileInfo eachAttachFile) {
		try {
			if(eachAttachFile.getDownloadUrl() != null && isStlDocumentFile(eachAttachFile.getDownloadUrl().toString())){
				openExternalUnknowFile(context,eachAttachFile);
			}else{
				openExternalUnknowFile(context, eachAttachFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Files whose URL ends in a blocked extension are silently ignored; a null download URL
	 * throws, and the exception is caught here.
	 */
	private static void openExternalUnknowFile(Context context,FileInfo eachAttachFile) {
		try{
			if(!notSupportedFile(eachAttachFile.getDownloadUrl().toString())){
				context.startActivity(getOpenFileIntent(eachAttachFile));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static Intent getOpenFileIntent(FileInfo fileNode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("application/" + getFileExtension(fileNode.getName()));
		intent.setData(fileNode.getDownloadUrl());
		return intent;
	}
	
	/**
	 * Opens the file through a web viewer page, with the download URL appended unencoded as a
	 * query parameter.
	 */
	private static void openStlFile(Context context,FileInfo eachAttachFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("text/html");
		Uri uri;
		uri = Uri.parse("http://apps.viewer.example/embeddedview?showthumbnail=true&url="+eachAttachFile.getDownloadUrl());
        intent.setData(uri);
        context.startActivity(intent);
	}

	/**
	 * Matches only the extension at the very end, ignoring case, e.g. "Report.PPTX" is true; the
	 * pattern is compiled on every call.
	 */
	public static boolean isRichDocumentFile(String filename){
		Pattern pattern = null;
		pattern = Pattern
				.compile("\\.(rtf|pptx|ppt|xls|xlsx|psd|ai)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(filename);
		return matcher.find();
	}
	
	//check for .stl
	public static boolean isStlDocumentFile(String filename){
		Pattern pattern = null;
		pattern = Pattern
				.compile("\\.(stl)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(filename);
		return matcher.find();
	}

	public static boolean isSupportedFile(String filename){
		Pattern pattern = null;
		pattern = Pattern
				.compile("\\.(h|cpp|txt|rtf|wav|c|cs|m|doc|xls|csv|mp3|mp4|avi|wps|mov|docx)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(filename);
		return matcher.find();
	}

	/**
	 * Checks only the last extension, e.g. "app.APK" is true but "a.apk.txt" is false.
	 */
	public static boolean notSupportedFile(String filename){
		Pattern pattern = null;
		pattern = Pattern
				.compile("\\.(apk|zip|rar|7z|tar|exe|so|lib|dll|swf|jar)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(filename);
		return matcher.find();
	}
	
	/**
	 * Returns the last dot-separated piece, e.g. "a.tar.gz" gives "gz"; a name with no dot comes
	 * back whole, "a." gives "a" because split drops trailing empty pieces, and null gives ""
	 * through the swallowed exception.
	 */
	public static String getFileExtension(String filename){
		String extension ="";
		try{
			String[] fileNamePieces = filename.split("\\.");
			extension = fileNamePieces[fileNamePieces.length -1];
		}catch(Exception e){
			
		}
		return extension;
	}
}
