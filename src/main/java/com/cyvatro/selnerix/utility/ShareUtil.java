/*
 * Chooses image URLs from FileInfo records by screen size and builds share intents for an
 * Instructable. fillImageUrls copies the first step file's URLs onto the Instructable.
 * getBestImageUrl and getSquareImageUrl pick among the available sizes using ImageImportHelper's
 * size values. Both share methods put the link into the text and, when AQuery has the first step's
 * best image cached, write it as a JPEG to the external cache and attach it.
 */
package com.cyvatro.selnerix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {
	private static Instructable currentInstructable = null;

	/**
	 * Leaves the Instructable unchanged when no step yields a file.
	 */
	public static void fillImageUrls(Instructable i) {
		FileInfo fileInfo = findFirstFile(i);
		if (fileInfo != null) {
			i.setSmallUrl(fileInfo.getSmallUrl());
			i.setMediumUrl(fileInfo.getMediumUrl());
			i.setRectangle1Url(fileInfo.getRectangle1Url());
			i.setSquare2Url(fileInfo.getSquare2Url());
		}
	}

	/**
	 * Returns the entry at index 0 of the first step whose file list is non-empty and whose first
	 * entry is non-null, or null if there is none.
	 */
	private static FileInfo findFirstFile(Instructable i) {
		if (i.getSteps() != null) {
			for (int t = 0; t < i.getSteps().size(); t++) {
				Step st = i.getSteps().get(t);
				for (int f = 0; st != null && st.getFiles() != null && f < st.getFiles().size(); f++) {
					FileInfo fi = st.getFiles().get(0);
					if (fi != null) {
						return fi;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Non-image files return the tiny URL. A large size of 720 or more prefers large, then medium,
	 * then biggest. Above 320 it prefers medium, then large, then biggest. At 320 or less it
	 * returns small (or medium) when a medium URL exists, else large, else small. A miss falls
	 * through to the fixed chain below. For example, size 480 with only large and small URLs
	 * returns large.
	 */
	public static Uri getBestImageUrl(FileInfo fi) {
		if (!fi.getImage()) {
			return fi.getTinyUrl();
		}
		int orientation = ImageImportHelper.getLargeSize();
		if (orientation >= 720 ) {
			if (fi.getLargeUrl() != null) {
				return fi.getLargeUrl();
			} else if (fi.getMediumUrl() != null) {
				return fi.getMediumUrl();
			} else if (fi.getBiggest() != null) {
				return fi.getBiggest();
			}
		}
		if (orientation < 720 && orientation > 320) {
			if (fi.getMediumUrl() != null) {
				return fi.getMediumUrl();
			} else if (fi.getLargeUrl() != null) {
				return fi.getLargeUrl();
			} else if (fi.getBiggest() != null) {
				return fi.getBiggest();
			}
		}
		if (orientation <= 320) {
			if (fi.getMediumUrl() != null) {
				if (fi.getSmallUrl() != null) {
					return fi.getSmallUrl();
				} else if (fi.getMediumUrl() != null) {
					return fi.getMediumUrl();
				}
			} else if (fi.getLargeUrl() != null) {
				return fi.getLargeUrl();
			} else if (fi.getSmallUrl() != null) {
				return fi.getSmallUrl();
			}
		}

		// Fallback order: medium, square3, rectangle1, square2, small, thumb, biggest, then
		// original.
		return fi.getMediumUrl() != null ?
						fi.getMediumUrl() :
						fi.getSquare3Url() != null ?
										fi.getSquare3Url() :
										fi.getRectangle1Url() != null ?
														fi.getRectangle1Url() :
														fi.getSquare2Url() != null ?
																		fi.getSquare2Url() :
																		fi.getSmallUrl() != null ?
																						fi.getSmallUrl() :
																						fi.getThumbUrl() != null ?
																										fi.getThumbUrl() :
																										fi.getBiggest() != null ?
																														fi.getBiggest() :
																														fi.getOriginalUrl();
	}

	/**
	 * Non-image files return the tiny URL. A small size of 140 or more tries square2, then square.
	 * Exactly 100 tries square2, exactly 75 tries square, and any other value tries tiny. Misses
	 * fall to thumb, small, then smallest; for example, size 120 with no tiny URL returns thumb.
	 */
	public static Uri getSquareImageUrl(FileInfo fi) {
		if (!fi.getImage()) {
			return fi.getTinyUrl();
		}
		int smallSize = ImageImportHelper.getSmallSize();
		if (smallSize >= 140) {
			if (fi.getSquare2Url() != null) {
				return fi.getSquare2Url();
			} else if (fi.getSquareUrl() != null) {
				return fi.getSquareUrl();
			}
		} else  if (smallSize == 100) {
			if (fi.getSquare2Url() != null) {
				return fi.getSquare2Url();
			}
		} else if (smallSize == 75) {
			if (fi.getSquareUrl() != null) {
				return fi.getSquareUrl();
			}
		} else
			if (fi.getTinyUrl() != null) {
				return fi.getTinyUrl();
		}
		return fi.getThumbUrl() != null ?
				fi.getThumbUrl() :
				fi.getSmallUrl() != null ?
						fi.getSmallUrl() : fi.getSmallest();
	}

	/**
	 * Builds an ACTION_SEND chooser of type text/plain. The link is formatted into share_string1
	 * after a newline and is also sent as sms_body. A null Instructable gives a chooser with no
	 * extras.
	 */
	public static Intent createShareIntent(Context ctx, Instructable instructable) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		if (instructable != null) {
			String sharedUrl = "http://www.diyhub.example/id/" + instructable.getUrlString();
			String s = ctx.getString(R.string.share_string1, "\n", sharedUrl);
			share.putExtra(Intent.EXTRA_TEXT, s);
			share.putExtra("sms_body", s);

			// Attach the first step's cached image as a JPEG in the external cache
			try {
				// Missing steps or files, an uncached image or a write error are all swallowed, so
				// the share goes ahead as text only.
				String url = getBestImageUrl(instructable.getSteps().get(0).getFiles().get(0)).toString();
				Bitmap image = new com.androidquery.AQuery(ctx).getCachedImage(url);
				if (image != null) {
					// The timestamp gives each share its own file inside the directory that
					// AppHelper.trimExternalCache bounds.
					File f = new File(ctx.getExternalCacheDir(), "shared_image_" + System.currentTimeMillis() + ".jpg");
					FileOutputStream fos = new FileOutputStream(f);
					image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					fos.close();
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					// The custom "source" extra carries the link alongside the attached image.
					share.putExtra("source", sharedUrl);
				}
			} catch (Exception e) {
			}
			share.putExtra(Intent.EXTRA_SUBJECT, instructable.getTitle());
		}
		return Intent.createChooser(share, ctx.getText(R.string.label_share));
	}

	/**
	 * Sends the same text and image through ShareCompat with type message/rfc822 and a subject
	 * built from the title. Unlike createShareIntent, it needs a non-null Instructable and starts
	 * the chooser itself.
	 */
	public static void shareByEmail(Activity activity, final Instructable instructable) {
		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
		builder.setType("message/rfc822");
		builder.setSubject(activity.getString(R.string.share_instructable_by_email_title, instructable.getTitle()));
		builder.setChooserTitle(R.string.label_share_instructable);
		String sharedUrl = "http://www.diyhub.example/id/" + instructable.getUrlString();
		String s = activity.getString(R.string.share_string1, "\n", sharedUrl);
		builder.setText(s);

		// Attach the first step's cached image as a JPEG in the external cache
		try {
			String url = getBestImageUrl(instructable.getSteps().get(0).getFiles().get(0)).toString();
			Bitmap image = new com.androidquery.AQuery(activity).getCachedImage(url);
			if (image != null) {
				File f = new File(activity.getExternalCacheDir(), "shared_image_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(f);
				image.compress(Bitmap.CompressFormat.JPEG, 85, fos);
				fos.close();
				builder.setStream(Uri.fromFile(f));
			}
		} catch (Exception e) {
		}

		builder.startChooser();
	}

	public static Instructable getCurrentInstructable() {
		return currentInstructable;
	}

	public static void setCurrentInstructable(Instructable currentInstructable) {
		ShareUtil.currentInstructable = currentInstructable;
	}
}
