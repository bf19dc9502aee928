/*
 * Draws a note toggle icon in the top-right corner of the view and, while notes are shown,
 * outlines each live note of the current file's image and prints the selected note's text in a
 * band along the bottom. Whether notes are shown is one static flag shared by every instance, and
 * each constructed view joins a weak listener list that is notified when the flag changes.
 * Measuring fixes the icon and touch bounds and maps the notes onto the displayed image box.
 * setFileInfo rebuilds those rectangles, and touches either pick a note or flip the flag.
 */
package com.cyvatro.selnerix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.ImageNote;
import com.cyvatro.selnerix.data.ViewSize;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.utility.DrawableUtil;
import com.cyvatro.selnerix.utility.WeakListenerList;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageNoteView2 extends View implements ActionCallback {
	/**
	 * Registered views that are notified when note visibility changes
	 */
	private static WeakListenerList<ImageNoteView2> noteNotificationCenter;


	/**
	 * Icon bitmaps are shared by all instances and held weakly, so the getters below rebuild them
	 * from their drawables after they are collected.
	 */
	private static WeakReference<Bitmap> noteIconNormalCache;
	private static WeakReference<Bitmap> noteIconPressedCache;

	/**
	 * Created lazily, so a call after releaseNoteNotificationCenter starts a new, empty list.
	 */
	private static WeakListenerList<ImageNoteView2> getNoteNotificationCenter() {
		if (noteNotificationCenter == null) {
			noteNotificationCenter = new WeakListenerList<ImageNoteView2>();
		}
		return noteNotificationCenter;
	}

	public static void releaseNoteNotificationCenter() {
		if (noteNotificationCenter != null) {
			noteNotificationCenter.clear();
			noteNotificationCenter = null;
		}
	}

	/**
	 * Changes visibility for every instance at once, then tells the registered views.
	 */
	public static void setShowNote(boolean sn) {
		showNote = sn;
		getNoteNotificationCenter().notifyListeners();
	}

	public static boolean isShowNote() {
		return showNote;
	}

	private static Bitmap getNoteIconNormal() {
		if (noteIconNormalCache == null || noteIconNormalCache.get() == null) {
			noteIconNormalCache = new WeakReference<Bitmap>(DrawableUtil.createBitmapFromDrawable(SelnerixApp.getAppContext(), R.drawable.image_note_normal));
		}
		return noteIconNormalCache.get();
	}

	private static Bitmap getNoteIconPressed() {
		if (noteIconPressedCache == null || noteIconPressedCache.get() == null) {
			noteIconPressedCache = new WeakReference<Bitmap>(DrawableUtil.createBitmapFromDrawable(SelnerixApp.getAppContext(), R.drawable.image_note_pressed));
		}
		return noteIconPressedCache.get();
	}

	/**
	 * noteIconBounds is where the icon is drawn, noteTouchBounds is a larger hit area reaching one
	 * padding further left and down, and noteIconSource covers the whole icon bitmap.
	 */
	private final Rect noteIconBounds = new Rect();
	private final Rect noteTouchBounds = new Rect();
	private final Rect noteIconSource = new Rect();

	private final Paint bitmapPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private final Paint noteBackgroundPaint = new Paint();
	private final Paint fillPaint = new Paint();

	private final TextPaint textPaint = new TextPaint();

	private FileInfo fileInfo;

	public ImageNoteView2(Context context) {
		super(context);
		initPaints();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPaints() {
		bitmapPaint.setFilterBitmap(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(getContext().getResources().getColor(R.color.white_color));
		strokePaint.setStyle(Paint.Style.STROKE);

		noteBackgroundPaint.setColor(getContext().getResources().getColor(R.color.image_note_background));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(DimensionUtil.getDimensionPixelSize(getContext(), R.dimen.default_ible_size));
		textPaint.setShadowLayer(4, 3, 3, Color.BLACK);
		textPaint.setAntiAlias(true);

		fillPaint.setColor(getResources().getColor(R.color.background_color));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_SOFTWARE, textPaint);
		}
		// Every new view registers itself here and stays registered until unregisterNoteListener
		// is called.
		ImageNoteView2.getNoteNotificationCenter().add(this);
	}

	/**
	 * Size from the last measure pass; it stays 0 until the first measure, and resetNotes checks
	 * it to know whether rectangles can be computed yet.
	 */
	private int lastWidth, lastHeight;

	static boolean showNote = false;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Bounds and note rectangles depend only on the size, so an unchanged size skips the
		// rework.
		if (this.getMeasuredHeight() == lastHeight && this.getMeasuredWidth() == lastWidth) {
			return;
		}
		if (getNoteIconNormal() != null) {
			// Example: width 400 with a 48x48 icon and padding 8 gives icon bounds 352..400 by
			// 0..48 and touch bounds 344..400 by 0..56.
			noteIconBounds.left = this.getMeasuredWidth() - getNoteIconNormal().getWidth();
			noteIconBounds.top = 0;
			noteIconBounds.right = this.getMeasuredWidth();
			noteIconBounds.bottom = getNoteIconNormal().getHeight();
			noteTouchBounds.left = this.getMeasuredWidth() - getNoteIconNormal().getWidth() - DimensionUtil.getDimensionPixelSize(getContext(),R.dimen.padding);
			noteTouchBounds.top = 0;
			noteTouchBounds.right = this.getMeasuredWidth();
			noteTouchBounds.bottom = getNoteIconNormal().getHeight() + DimensionUtil.getDimensionPixelSize(getContext(),R.dimen.padding);
			noteIconSource.left = 0;
			noteIconSource.top = 0;
			noteIconSource.right = getNoteIconNormal().getWidth();
			noteIconSource.bottom = getNoteIconNormal().getHeight();
		}
		lastWidth = this.getMeasuredWidth();
		lastHeight = this.getMeasuredHeight();
		computeNoteRects();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Notes can only be selected while they are visible; a hit consumes the down
				// event.
				if (isShowNote() && selectNoteAt(event.getX(), event.getY())) {
					// Intercept if selecting notes
					invalidate();
					break;
				} else if (noteTouchBounds.contains((int) event.getX(), (int) event.getY())) {
					invalidate();
					break;
				}
				// No break! Touches outside the notes and the note icon get default handling.
			default:
				res = super.onTouchEvent(event);
				break;
			// The flag flips on up or cancel only inside the touch bounds; these events are always
			// consumed.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// user can touch all of the hot-bounds
				if (noteTouchBounds.contains((int) event.getX(), (int) event.getY())) {
					ImageNoteView2.setShowNote(!ImageNoteView2.isShowNote());
					invalidate();
				}
				break;
		}
		return res;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn unless the file has at least one live note and the icon bitmap could be
		// loaded.
		if (hasImageNotes(this.getFileInfo()) && getNoteIconNormal() != null) {
			if (isShowNote()) {
				// A filled rectangle is painted behind the icon so it stands out against the
				// image.
				canvas.drawRect(noteIconBounds, fillPaint);
				canvas.drawBitmap(getNoteIconPressed(), noteIconSource, noteIconBounds, bitmapPaint);
			} else {
				canvas.drawRect(noteIconBounds, fillPaint);
				canvas.drawBitmap(getNoteIconNormal(), noteIconSource, noteIconBounds, bitmapPaint);
			}

			if (isShowNote()) {
				drawNoteRects(canvas);
				// -1 means no note is selected, so no text band is drawn.
				if (selectedNoteIndex != -1) {
					drawNoteText(canvas, selectedNoteIndex);
				}
			}
		}

	}

	/**
	 * Returns true if file info has a note not marked deleted (the notes screen's reset marks them)
	 */
	public static boolean hasImageNotes(FileInfo f) {
		// The null checks sit in the loop condition, so a null file or note list yields false.
		for (int i = 0; f != null && f.getImageNotes() != null && i < f.getImageNotes().size(); i++) {
			if (!f.getImageNotes().get(i).isDeleted())
				return true;
		}
		return false;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fInfo) {
		fileInfo = fInfo;
		// Clears the selection and rebuilds rectangles for the new file.
		resetNotes();
	}

	/**
	 * Draws the note denotation rectangles
	 */
	private void drawNoteRects(Canvas canvas) {
		if (getFileInfo() != null) {
			for (int i = 0; i < noteRects.size(); ++i) {
				RectF r = noteRects.get(i);
				if (r == null) {
					continue;
				}

				// A 3-wide white stroke is drawn first and a 2-wide black stroke on top, giving a
				// black outline with white edges.
				strokePaint.setStrokeWidth(Util.getPixels(3));
				strokePaint.setColor(getContext().getResources().getColor(R.color.white_color));
				canvas.drawRect(r, strokePaint);

				strokePaint.setStrokeWidth(Util.getPixels(2));
				strokePaint.setColor(getContext().getResources().getColor(R.color.black_color));
				canvas.drawRect(r, strokePaint);

			}
		}
	}

	private final List<RectF> noteRects = new ArrayList<RectF>();

	/**
	 * Computes note rectangles from the file's notes, fitted to the displayed image size.
	 */
	private void computeNoteRects() {
		if (getFileInfo() != null) {
			noteRects.clear();
			// The displayed image box comes from FileThumbnailView.computeSize and is centred in
			// the view.
			ViewSize viewSize = FileThumbnailView.computeSize(lastWidth, lastHeight, getFileInfo());
			// given the view size, figure out the box that the image will fit in
			int xOffset = (lastWidth - viewSize.width) / 2;
			int yOffset = (lastHeight - viewSize.height) / 2;

			for (int i = 0; getFileInfo().getImageNotes() != null && i < getFileInfo().getImageNotes().size(); ++i) {
				ImageNote note = getFileInfo().getImageNotes().get(i);
				if (note.isDeleted()) {
					// Keeps list positions aligned with the notes list.
					noteRects.add(null);
					continue;
				}
				RectF r = new RectF();
				r.left = note.getLeft() * viewSize.width + xOffset;
				r.top = note.getTop() * viewSize.height + yOffset;
				r.right = r.left + note.getWidth() * viewSize.width;
				r.bottom = r.top + note.getHeight() * viewSize.height;
				noteRects.add(r);
			}
		}
	}

	/**
	 * Starts at 0, but setFileInfo resets it to -1.
	 */
	private int selectedNoteIndex = 0;

	/**
	 * Draws the selected note text at the bottom of the image
	 */
	private void drawNoteText(Canvas canvas, int noteIndex) {
		if (getFileInfo() != null) {
			ImageNote note = getFileInfo().getImageNotes().get(noteIndex);
			// Text is wrapped to the canvas width minus the default padding, and a null note text
			// becomes empty.
			StaticLayout textLayout =
				new StaticLayout(
					note.getText() == null ? "" : note.getText(),
					textPaint,
					canvas.getWidth() - Util.getDefaultPadding(),
					Layout.Alignment.ALIGN_NORMAL,
					1.0f, 0.0f, false);
			// The band grows with the wrapped text and sits flush with the bottom edge.
			int heightNeeded = textLayout.getHeight() + Util.getDefaultPadding();
			canvas.drawRect(0, lastHeight - heightNeeded, lastWidth, lastHeight, noteBackgroundPaint);
			canvas.save();
			// The translate places the text one padding in from the left and half a padding below
			// the band's top; save and restore undo it.
			canvas.translate(Util.getDefaultPadding(), lastHeight - heightNeeded + Util.getDefaultPadding() / 2);
			textLayout.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Note layering - only one note active at a time
	 *
	 * @param x position of event
	 * @param y position of event
	 * @return true if event is in active note region
	 */
	private boolean selectNoteAt(float x, float y) {
		boolean result = false;
		// When notes overlap, the first one in list order wins; entries for deleted notes are null
		// and are skipped.
		for (int i = 0; i < noteRects.size(); ++i) {
			if (noteRects.get(i) != null && noteRects.get(i).contains(x, y)) {
				selectedNoteIndex = i;
				invalidate();
				result = true;
				break;
			}
		}
		return result;
	}

	private void resetNotes() {
		selectedNoteIndex = -1;
		noteRects.clear();
		// Rectangles need a measured size, so before the first measure onMeasure computes them
		// instead.
		if (lastWidth > 0 && lastHeight > 0) {
			computeNoteRects();
		}
	}

	/**
	 * Removes this view from the note notification center
	 */
	public void unregisterNoteListener() {
		getNoteNotificationCenter().remove(this);
	}

	@Override
	public void onComplete() {
		invalidate();
	}
}
