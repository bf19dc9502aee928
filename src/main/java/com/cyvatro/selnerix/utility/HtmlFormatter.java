package com.cyvatro.selnerix.utility;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.selnerix.android.stupid.Util;

/**
 * A helper class to format text in HTML form
 */
public class HtmlFormatter {

	/**
	 * Converts HTML text into styled text
	 * @param formatted string representing HTML text
	 * @param context
	 * @param skipImages true if loading of images is to be skipped, false otherwise
	 * @return styled text, or null if the input is empty
	 */
	public static Spanned formatHtml(String formatted, Context context, boolean skipImages) {

		Spanned result = null;
		if (!Util.isEmpty(formatted)) {
			// Embedded media becomes custom tags that SpanTagHandler rewrites. Newlines become
			// newline tags because fromHtml collapses raw whitespace. The leading newline is
			// stripped first so it never turns into a tag. The span wrapper gives one root.
			String html = "<span>" + formatted.replaceAll("<param\\s+name\\s*=\\s*\"movie\"\\s+value\\s*=\\s*\"([^\"]+)\"[^>]*>", "<fuckandroid>$1</fuckandroid>")
					.replaceAll("<iframe[^>]+?src\\s*=\\s*\"([^\"]+?)\"[^>]*?><\\/iframe>", "<iframesrc>$1</iframesrc>")
					.replaceAll("<embed[^>]+?src\\s*=\\s*\"([^\"]+?)\"[^>]*?><\\/embed>", "<iframesrc>$1</iframesrc>")
					.replaceAll("^\n", "")
					.replaceAll("\n", "<newline/>")
					.replaceAll("<!--(.*?)-->", "") + "</span>";

			if (skipImages) {
				// With no image getter, remote images are never fetched.
				result = Html.fromHtml(html, null, new SpanTagHandler(context));
			} else {
				result = Html.fromHtml(html, new RemoteImageGetter(), new SpanTagHandler(context));
			}
		}

		return result;
	}
}
