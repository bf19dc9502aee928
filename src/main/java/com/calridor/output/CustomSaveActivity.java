/*
 * Dialog-style screen where the user picks output width, height, format and JPEG quality, then
 * hands them back to the caller as intent extras. Bounds arrive through the launching intent. The
 * width and height fields, a percentage slider and the text watchers all write the shared
 * outputWidth/outputHeight and keep each other in step through one fixed aspect ratio. The button
 * listeners set format and quality. apply snaps the fields into range, scales the chosen size into
 * the caller's maxWidth/maxHeight space and finishes with RESULT_OK; cancel finishes with
 * RESULT_CANCELED.
 */
package com.calridor.output;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.Dimens;
import com.calridor.Ids;
import com.calridor.Layouts;
import com.calridor.Strings;
import com.calridor.utilities.GeometryUtils;
import com.calridor.widget.Slider;

public class CustomSaveActivity extends Activity {
	private static final int DEFAULT_QUALITY = 95;
	/**
	 * Largest output size; the slider's 100% maps to maxOutputWidth.
	 */
	float maxOutputWidth;
	float maxOutputHeight;
	/**
	 * Smallest accepted sizes, derived in onCreate from minPercent, with the other side following
	 * from the aspect ratio.
	 */
	float minHeight;
	float minWidth;
	/**
	 * Currently chosen size in output units, written by the watchers and the slider listener and
	 * read by apply.
	 */
	float outputWidth;
	float outputHeight;
	private float minOutputWidth;
	private float minOutputHeight;
	/**
	 * maxOutputWidth / maxOutputHeight, so width = aspectRatio * height.
	 */
	private float aspectRatio;
	/**
	 * Caller's full-size bounds; apply scales output sizes into this space.
	 */
	private int maxWidth;
	private int maxHeight;
	EditText widthEdit;
	EditText heightEdit;
	int quality = DEFAULT_QUALITY;
	/**
	 * 0 means JPEG and 1 PNG, as FormatButtonListener sets them.
	 */
	int format = 0;
	private float minPercent = 10;
	Slider slider;
	private TextView percentageView;
	final TextWatcher widthWatcher = new WidthTextWatcher(this);
	final TextWatcher heightWatcher = new HeightTextWatcher(this);

	// Accessor used by the text watchers.
	static int parseSize(CustomSaveActivity activity, String text) {
		return activity.parseSize(text);
	}

	/**
	 * Returns 0 for empty or non-numeric text, which callers then range-check like any other
	 * value.
	 */
	private int parseSize(String text) {
		int size = 0;
		try {
			size = Integer.parseInt(text);
		} catch (NumberFormatException e) {
		}
		return size;
	}

	final void validateWidth() {
		widthEdit.setError(null);
		clampWidth();
	}

	final void validateHeight() {
		heightEdit.setError(null);
		clampHeight();
	}

	final void showRangeError(EditText field, int min, int max) {
		// Shows the localized prefix and the inclusive range, e.g. "... 50 - 2000".
		String error = new StringBuilder(getString(Strings.valid_between)).append(" ").append(min).append(" - ").append(max).toString();
		field.setError(error);
	}

	// Accessor used by the text watchers.
	static void applyWidth(CustomSaveActivity activity, int width) {
		activity.applyWidth(width);
	}

	/**
	 * Moves the slider to the share of maxOutputWidth that width represents, floored at
	 * minPercent; e.g. 500 of 2000 gives 25. Slider and label are touched only when the value
	 * differs noticeably from the slider's.
	 */
	private void applyWidth(int width) {
		float percent = (width * 100.0f) / maxOutputWidth;
		if (percent < minPercent) {
			percent = minPercent;
		}
		if (!GeometryUtils.almostEquals(percent, slider.getValue())) {
			slider.setValue(percent, false);
			showPercent(percent);
		}
	}

	protected void showPercent(float percent) {
		// Rounds to a whole percent, e.g. 24.6 shows as "25%".
		percentageView.setText(new StringBuilder(String.valueOf(String.format("%.0f", percent))).append("%").toString());
	}

	final float heightToWidth(float height) {
		return aspectRatio * height;
	}

	final float widthToHeight(float width) {
		return width / aspectRatio;
	}

	/**
	 * Only out-of-range values are rewritten; an in-range value stays as typed.
	 */
	private void clampWidth() {
		int value = parseSize(widthEdit.getText().toString());
		if (value > maxOutputWidth) {
			setWidth(maxOutputWidth);
		} else if (value < minWidth) {
			setWidth(minWidth);
		}
	}

	private void clampHeight() {
		int value = parseSize(heightEdit.getText().toString());
		if (value > maxOutputHeight) {
			setHeight(maxOutputHeight);
		} else if (value < minHeight) {
			setHeight(minHeight);
		}
	}

	private void setWidth(float width) {
		setSizes(width, widthToHeight(width));
		applyWidth(Math.round(width));
	}

	/**
	 * Width is derived first because the slider follows width.
	 */
	private void setHeight(float height) {
		float width = heightToWidth(height);
		setSizes(width, height);
		applyWidth(Math.round(width));
	}

	/**
	 * Writes rounded text only; outputWidth/outputHeight are not changed here.
	 */
	final void setSizes(float width, float height) {
		widthEdit.setText(String.valueOf(Math.round(width)));
		heightEdit.setText(String.valueOf(Math.round(height)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is restored from the bundle; a recreated instance reports cancel with a distinct
		// action and closes instead.
		if (savedInstanceState == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(Layouts.custom_save);
			percentageView = (TextView) findViewById(Ids.percentage);

			Intent intent = getIntent();
			maxWidth = intent.getIntExtra("com.calridor.extra.save.width.max", 0);
			maxOutputWidth = intent.getFloatExtra("com.calridor.extra.save.output.width.max", 0);
			maxOutputHeight = intent.getFloatExtra("com.calridor.extra.save.output.height.max", 0);
			minOutputWidth = intent.getFloatExtra("com.calridor.extra.save.output.width.min", 0);
			minOutputHeight = intent.getFloatExtra("com.calridor.extra.save.output.height.min", 0);
			// e.g. 2000 x 1000 gives 2.0.
			aspectRatio = (maxOutputWidth * 1.0f) / maxOutputHeight;
			maxHeight = intent.getIntExtra("com.calridor.extra.save.height.max", 0);

			outputWidth = maxOutputWidth;
			outputHeight = maxOutputHeight;
			// The minimum is set on the longer side: that side's minimum output, capped at 100, as
			// a percentage. e.g. max 2000 x 1000 with min width 50 gives minPercent 2.5, minWidth
			// 50, minHeight 25; min width 300 hits the cap, giving 5%, 100 and 50.
			if (maxOutputWidth > maxOutputHeight) {
				minPercent = ((minOutputWidth < 100 ? minOutputWidth : 100) * 100.0f) / maxOutputWidth;
				minWidth = Math.round((maxOutputWidth * minPercent) / 100);
				minHeight = widthToHeight(minWidth);
			} else {
				minPercent = ((minOutputHeight < 100 ? minOutputHeight : 100) * 100.0f) / maxOutputHeight;
				minHeight = Math.round((maxOutputHeight * minPercent) / 100);
				minWidth = heightToWidth(minHeight);
			}

			widthEdit = (EditText) findViewById(Ids.edit_width);
			heightEdit = (EditText) findViewById(Ids.edit_height);
			// Fields start at the full size, matching the slider's 100% below.
			setSizes(maxOutputWidth, maxOutputHeight);

			SizeEditorActionListener tvListener = new SizeEditorActionListener(this);
			widthEdit.setOnEditorActionListener(tvListener);
			heightEdit.setOnEditorActionListener(tvListener);
			SizeFocusListener focusListener = new SizeFocusListener(this);
			widthEdit.setOnFocusChangeListener(focusListener);
			heightEdit.setOnFocusChangeListener(focusListener);

			final Slider slider = (Slider) findViewById(Ids.slider);
			int widgetHeight = getResources().getDimensionPixelSize(Dimens.custom_save_widget_height);
			slider.setSizes(0, 10, 1, (int) (widgetHeight / 0.75f), Color.argb(255, 24, 24, 24));
			slider.setOnValueChangedListener(new SliderValueListener(this));
			slider.setOnTouchListener(new SliderTouchListener(this));
			slider.setMaxValue(100);
			slider.setMinValue(minPercent);
			slider.setValue(100, false);
			percentageView.setText(new StringBuilder(String.valueOf(String.valueOf(100))).append("%").toString());
			this.slider = slider;
			findViewById(Ids.apply).setOnClickListener(new ApplyClickListener(this));
			findViewById(Ids.cancel).setOnClickListener(new CancelClickListener(this));

			CompoundButton[] formatButtons = new CompoundButton[] { (CompoundButton) findViewById(Ids.jpeg),
					(CompoundButton) findViewById(Ids.png) };
			FormatButtonListener formatListener = new FormatButtonListener(this, formatButtons);
			for (CompoundButton button : formatButtons) {
				button.setOnClickListener(formatListener);
			}
			// Clicking through the listener sets format 0 and checks JPEG, so field and buttons
			// agree from the start.
			formatButtons[0].performClick();

			CompoundButton[] qualityButtons = new CompoundButton[] { (CompoundButton) findViewById(Ids.low),
					(CompoundButton) findViewById(Ids.medium), (CompoundButton) findViewById(Ids.high) };
			QualityButtonListener qualityListener = new QualityButtonListener(this, qualityButtons);
			for (CompoundButton button : qualityButtons) {
				button.setOnClickListener(qualityListener);
			}
			// The last button is high, giving quality 95 through the same listener.
			qualityButtons[qualityButtons.length - 1].performClick();
		} else {
			setResult(RESULT_CANCELED, new Intent("com.calridor.express.cancel_save_dialog"));
			finish();
		}
	}

	final void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	final void apply() {
		Intent result = new Intent();
		result.putExtra("com.calridor.extra.save.format", format);
		result.putExtra("com.calridor.extra.save.quality", quality);
		clampWidth();
		clampHeight();
		// e.g. outputWidth 1000 of maxOutputWidth 2000 with maxWidth 4000 gives 2000.
		int width = Math.round((outputWidth * maxWidth) / maxOutputWidth);
		int height = Math.round((outputHeight * maxHeight) / maxOutputHeight);
		result.putExtra("com.calridor.extra.save.width", width);
		result.putExtra("com.calridor.extra.save.height", height);
		setResult(RESULT_OK, result);
		finish();
	}
}
