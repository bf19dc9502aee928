/*
 * Holds one file's URLs at several sizes and picks among them. allUris lists the URLs in a fixed
 * order: getSmallest scans that list forward and getBiggest scans it backward, while getMediumest
 * uses its own preference order. All three fall back to DEFAULT_IMG when nothing is set. getImage
 * also counts a file as an image when its download URL, name or original URL ends in an image
 * extension.
 */
package com.cyvatro.selnerix.data;

import android.net.Uri;

import com.cyvatro.selnerix.data.meta.FileInfoMeta;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileInfo extends FileInfoMeta {
	
	public static final String DEFAULT_IMG = "http://www.site.example/static/defaultIMG/default.RECTANGLE1.png";
	/**
	 * The $ anchor means the extension must end the string, in any letter case: "a.JPG" matches,
	 * but "a.png?x=1" does not.
	 */
	public static final Pattern pattern = Pattern.compile("\\.(png|jpg|jpeg|gif|bmp|tiff|tif)$",Pattern.CASE_INSENSITIVE);

	/**
	 * Stays -1 until setNoteIndex assigns an index.
	 */
	int mNoteIndex = -1;
	private Uri originalUrl;
	
	
	@JsonField(key = "originalUrl")
	public Uri getOriginalUrl() {
		return originalUrl;
	}

	@JsonInput(key = "originalUrl")
	public void setOriginalUrl(Uri originalUrl) {
		this.originalUrl = originalUrl;
	}
	
	public FileInfo() {
		// Image notes start as an empty list rather than null.
		List<ImageNote> notes = new ArrayList<ImageNote>(0);
		setImageNotes(notes);
	}
	
	public void setNoteIndex(int index) {
		mNoteIndex = index;
	}
	
	public int getNoteIndex() {
		return mNoteIndex;
	}
	
	
	
	/**
	 * Always returns ten entries, some of which may be null; getSmallest and getBiggest depend on
	 * their position, not on their values.
	 */
	public List<Uri> allUris() {
		List<Uri> uris = new ArrayList<Uri>();
		uris.add(getTinyUrl());
		uris.add(getSquareUrl()); 
		uris.add(getThumbUrl()); 
		uris.add(getSquare2Url());
		uris.add(getRectangle1Url());
		uris.add(getSmallUrl());
		uris.add(getSquare3Url());
		uris.add(getMediumUrl());
		uris.add(getOriginalUrl());
		uris.add(getLargeUrl());
		return uris;
	}
	
	/**
	 * The order is medium, large, small, rectangle1, original, thumb; tiny and the square sizes
	 * are never chosen, so a file with only a square URL gets DEFAULT_IMG.
	 */
	public Uri getMediumest() {
		if (getMediumUrl() != null) {
			return getMediumUrl();
		}
		if (getLargeUrl() != null) {
			return getLargeUrl();
		}
		
		if (getSmallUrl() != null) {
			return getSmallUrl();
		}
		if (getRectangle1Url() != null) {
			return getRectangle1Url();
		}
		if (getOriginalUrl() != null) {
			return getOriginalUrl();
		}
		if (getThumbUrl() != null) {
			return getThumbUrl();
		}
		return Uri.parse(DEFAULT_IMG);
	}
	
	/*
	 * Get biggest available uri
	 */
	public Uri getBiggest() {
		List<Uri> uris = allUris();
		// Walks backward from large, so a file with only tiny and square URLs returns the square
		// URL.
		for (int i = uris.size() - 1; i >= 0; i--) {
			Uri uri = uris.get(i);
			if (uri != null) {
				return uri;
			}
		}
		return Uri.parse(DEFAULT_IMG);
	}
	
	/*
	 * Get smallest available uri
	 */
	public Uri getSmallest() {
		List<Uri> uris = allUris();
		for (Uri uri : uris) {
			if (uri != null) {
				return uri;
			}
		}
		return Uri.parse(DEFAULT_IMG);
	}
	
	@Override
	public boolean getImage() {
		// A parent flag of true cannot be overridden by the extension test; the test can only add
		// images.
		return super.getImage() || isImage();
	}

	private boolean isImage() {
		// Only the first non-empty source is tested: a download URL ending ".zip" gives false even
		// when the name is "x.png".
		if (getDownloadUrl() != null && !Util.isEmpty(getDownloadUrl().toString())) {
			return pattern.matcher(getDownloadUrl().toString()).find();
		}else if (!Util.isEmpty(getName())) {
			return pattern.matcher(getName()).find();
		} else if (getOriginalUrl() != null && !Util.isEmpty(getOriginalUrl().toString())) {
			return pattern.matcher(getOriginalUrl().toString()).find();
		}else {
			return false;
		}
	}

	private boolean isModified = false;
	@JsonInput(key = "isModified")
	public void setIsModified(boolean isModified) {
		this.isModified = isModified;
	}
	
	@JsonField(key = "isModified")
	public boolean getIsModified() {
		return isModified;
	}
	
	/**
	 * Name, image notes, isModified and the image flag are left as they were.
	 */
	public void clearData() {
		setSmallUrl(null);
		setLargeUrl(null);
		setThumbUrl(null);
		setMediumUrl(null);
		setOriginalUrl(null);
		setDownloadUrl(null);
		setSquareUrl(null);
		setSquare2Url(null);
		setSquare3Url(null);
		setTinyUrl(null);
		setRectangle1Url(null);
		setId(null);
		setWidth(0);
		setHeight(0);
		
	}

	
	public boolean hasImageNote() {
		boolean rtn = false;
		// True as soon as one note is not deleted; a null list, an empty list or all-deleted notes
		// give false.
		for (int i = 0; getImageNotes() != null && i < getImageNotes().size(); i++) {
			if (!getImageNotes().get(i).isDeleted()) {
				rtn = true;
				break;
			}
		}
	    return rtn;
	}


}
