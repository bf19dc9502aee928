/*
 * Handles, during Html.fromHtml, the tags the framework passes to a TagHandler, including the
 * marker tags HtmlFormatter writes: strikethrough, movie parameters, video links, lists,
 * preformatted blocks and line breaks. Opening and closing callbacks share state through fields
 * that record output offsets and list mode, so one instance serves one parse; HtmlFormatter
 * creates a new one for each call.
 */
package com.cyvatro.selnerix.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;

import com.cyvatro.selnerix.R;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler{
	private Context context;
	public SpanTagHandler(Context context){
		this.context = context;
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		try {
			// Errors are printed and swallowed so one bad tag does not abort the whole parse.
			handleTagImpl(opening, tag, output, xmlReader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * movieStart, iframeStart and preStart hold the output length at an opening tag; preStart is
	 * -1 outside a pre block.
	 */
	private int movieStart;
	private List<String> paramTexts = new ArrayList<String>();
	private int paramCount = 0;
	public boolean inOrderedList;
	public boolean savedOrderedList = false;
	public int orderedIndex;
	public int preStart = -1;
	int iframeStart = -1;
	private void handleTagImpl(boolean opening, String tag, final Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("strike") || tag.equals("s")) {
			toggleStrikethrough(opening, output);
		} else if (tag.equalsIgnoreCase("fuckandroid")) {
			if (opening) {
				movieStart = output.length();
			} else {
				// Movie parameter text is collected into paramTexts and then deleted, so the URL
				// never shows in the styled text.
				paramTexts.add(output.subSequence(movieStart, output.length()).toString());
				paramCount++;
				output.delete(movieStart, output.length());
			}
		} else if (tag.equalsIgnoreCase("iframesrc")) {
			if (opening) {
				iframeStart = output.length();
			} else {
				// The URL text is replaced by the play label plus two newlines. With the label
				// "Play video" at offset 10, the text spans 10 to 22 and the spans cover 10 to 20.
				String prefix = context.getString(R.string.label_play_video) + "\n\n";
				String url = output.subSequence(iframeStart, output.length()).toString();
				if (url.startsWith("//"))
					url = "http:" + url;
				final String videoUrl = url;
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(videoUrl));
						view.getContext().startActivity(intent);
					}
				};

				int end = output.length();
				output.delete(iframeStart, end);
				output.append(prefix);

				output.setSpan(clickableSpan, iframeStart, output.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output.setSpan(new RelativeSizeSpan(1.3f), iframeStart, output.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (tag.equalsIgnoreCase("ul")) {
			// Both the opening and the closing tag add a blank line. savedOrderedList keeps one
			// outer level, so a ul inside an ol resumes numbering mode when it closes.
			output.append("\n\n");
			// Push ordered flag before new list
			if (opening) {
				// Current state may be overriden by intervening element
				savedOrderedList = inOrderedList;
				inOrderedList = false;
			} else {
				inOrderedList = savedOrderedList;
				savedOrderedList = false;
			}
		} else if (tag.equalsIgnoreCase("ol")) {
			output.append("\n\n");
			// Numbering restarts at 1 at each ol tag, whether it opens or closes.
			orderedIndex = 1;
			if (opening) {
				// Current state may be overriden by intervening element
				savedOrderedList = inOrderedList;

				inOrderedList = true;
			} else {
				inOrderedList = false;
				savedOrderedList = false;
			}
		} else if (tag.equalsIgnoreCase("li")) {
			if (opening) {
				if (inOrderedList) {
					// The third ordered item gets the prefix "  3. "; unordered items get a bullet
					// instead.
					output.append("  " + orderedIndex + ". ");
					orderedIndex++;
				} else {
					output.append("  \u2022 ");
				}
			} else {
				output.append("\n");
			}
		} else if (tag.equalsIgnoreCase("pre")) {
			// A closing tag applies a monospace span from preStart to the current end, then resets
			// preStart to -1.
			if (opening && preStart == -1) {
				preStart = output.length();
			} else {
				output.setSpan(new TypefaceSpan("monospace"), preStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				preStart = -1;
			}
		} else if (tag.equalsIgnoreCase("newline")) {
			// Newline markers add "\r\n" only inside a pre block; elsewhere they add nothing.
			if (preStart >= 0) {
				if (opening) {
					output.append("\r\n");
				}
			}
		} else {
			// Unknown tags are logged, and their text is left unchanged.
			Log.i("detail", "Unknown tag " + tag);
		}
	}
	
	/**
	 * An opening tag places a zero-length SPAN_MARK_MARK marker at the current end. A closing tag
	 * swaps the latest marker for a real span, for example from 5 to 12, and adds none when the
	 * text between them is empty.
	 */
	private void toggleStrikethrough(boolean opening, Editable output) {
		int len = output.length();

		if (opening) {
			output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
		} else {
			StrikethroughSpan obj = (StrikethroughSpan)findStrikethroughSpan(output, StrikethroughSpan.class);

			int where = output.getSpanStart(obj);

			output.removeSpan(obj);

			if (where != len) {
				output.setSpan(new StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private Object findStrikethroughSpan(Editable text, Class kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		}

		// Searching from the last span backwards returns the most recent marker, so nested pairs
		// close innermost first.
		for (int i = objs.length; i > 0; i--) {
			if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
				return objs[i - 1];
			}
		}
		return null;
	}
}
