/*
 * Step whose change flag also marks its owning Instructable. It splits its files into image and
 * non-image lists, which are cached until clean is called.
 */
package com.cyvatro.selnerix.data;

import com.cyvatro.selnerix.data.meta.StepMeta;

import java.util.ArrayList;
import java.util.List;

public class Step extends StepMeta {
	
	private Instructable instructable;
	@Override
	public void setModelChanged(boolean modelChanged) {
		super.setModelChanged(modelChanged);
		if (getInstructable() != null) {
			getInstructable().setModelChanged(modelChanged);
		}
	}
	public Instructable getInstructable() {
		return instructable;
	}
	public void setInstructable(Instructable instructable) {
		this.instructable = instructable;
	}
	public Step() {
		setFiles(new ArrayList<FileInfo>());
	}
	
	private List<FileInfo> mImages;
	private List<FileInfo> mNoneImages;
	
	public List<FileInfo> getImages() {
		// Built once from getFiles and FileInfo.getImage; files added or changed later show up
		// only after clean clears the cache.
		if (mImages == null) {
			mImages = new ArrayList<FileInfo>();
			for (int i = 0; getFiles()!= null && i < getFiles().size(); i++){
				FileInfo info = getFiles().get(i);
				if (info.getImage()) {
					mImages.add(info);
				}
			}
		}
		return mImages;
	}
	public List<FileInfo> getNoneImageFiles() {
		if (mNoneImages == null) {
			mNoneImages = new ArrayList<FileInfo>();
			for (int i = 0; getFiles() != null && i < getFiles().size(); i++){
				FileInfo info = getFiles().get(i);
				if (!info.getImage()) {
					mNoneImages.add(info);
				}
			}
		}
		return mNoneImages;
	}

	public void clean() {
		mImages = null;
		mNoneImages = null;
	}
	
	

}
