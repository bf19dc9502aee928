/*
 * Shows HTML text with clickable links in a TextView. HtmlFormatter, called with the view's
 * context and a true flag, makes the spanned text, and a LinkMovementMethod makes the links react
 * to taps.
 */
package com.selnerix.android.stupid;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvatro.selnerix.utility.HtmlFormatter;

/**
 * The HTML text view: a TextView showing HTML with clickable links. Images
 * are skipped.
 */
public class LightHTMLView extends TextView {

	public LightHTMLView(Context context) {
		super(context);
	}

	public LightHTMLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHTML(String html) {
		setText(HtmlFormatter.formatHtml(html, getContext(), true));
		// Without this movement method, the link spans would be drawn but would not respond to
		// taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
