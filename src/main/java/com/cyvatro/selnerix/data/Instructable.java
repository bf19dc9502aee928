/*
 * Instructable feed item that builds its step list while it is parsed. An "introduction" input is
 * put in front of the steps, and each entry of a "selnerix" list is appended as a placeholder step
 * with one image file. Thumbnail getters choose a URL from screen width or small image size.
 * getContestList folds the ids of votable contests into the stored id list on every read.
 * getCoverImage takes the first file of the first step.
 */
package com.cyvatro.selnerix.data;

import android.net.Uri;

import com.cyvatro.selnerix.data.meta.InstructableMeta;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Instructable extends InstructableMeta implements FeedItem {
	
	/**
	 * The lists start empty, so setIntroduction and setSelnerix can add steps without null
	 * checks.
	 */
	public Instructable() {
		setSteps(new ArrayList<Step>());
		setFiles(new ArrayList<FileInfo>());
		setKeywords(new ArrayList<String>());
		setVotableContests(new ArrayList<ContestSimple>());
	}
	
	private String body;
	private String source;
    private Date lastModified;
    private String filename;
    
    private Winner.PrizeType prize;
    
    @JsonField(key = "source")
    public String getSource() {
        return source;
    }
    @JsonInput(key = "source")
    public void setSource(String source) {
        this.source = source;
    }
    
	@JsonField(key = "body")
    public String getBody() {
        return body;
    }

    @JsonInput(key = "body")
    public void setBody(String body) {
        this.body = body;
    }
    
    public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@JsonField(key = "local")
	public boolean isLocal() {
		return mIsLocal;
	}
	@JsonInput(key = "local")
	public void setIsLocal(boolean isLocal) {
		this.mIsLocal = isLocal;
	}
	private boolean mIsLocal = false;

	@Override
	public Uri getLargestThumbImage() {
		// Order is rectangle1, small, medium; unlike FileInfo, this returns null instead of a
		// default image.
		if (getRectangle1Url() != null) 
			return getRectangle1Url();
		else if (getSmallUrl() != null) 
			return getSmallUrl();
		else if(getMediumUrl() != null)
			return getMediumUrl();
		else return null;
	}

	public Uri getProperLargeThumbnailImage() {
		int screenWidth = SelnerixApp.getScreenWidth();
		// For example, a 1080 px screen with no medium URL falls through to getLargestThumbImage,
		// which prefers rectangle1.
		if (screenWidth >= 720 && getMediumUrl() != null) {
			return getMediumUrl();
		}else {
			return getLargestThumbImage();
		}
	}
	
	public Uri getProperSmallThumbImage() {
		int smallSize = ImageImportHelper.getSmallSize();
		// Sizes of 140 or more and exactly 100 prefer rectangle1, and 75 prefers small. Any other
		// size, or a missing preferred URL, goes to the chain below, which can end in a null
		// medium URL.
		if (smallSize >= 140) {
			if (getRectangle1Url() != null) 
				return getRectangle1Url();
		}else if(smallSize == 100) {
			if (getRectangle1Url() != null) 
				return getRectangle1Url();
		}else if (smallSize == 75) {
			if (getSmallUrl() != null) 
				return getSmallUrl();
		}
		if (getSmallUrl() != null) 
			return getSmallUrl();
		else if(getSquare2Url() != null)
			return getSquare2Url();
		else if(getRectangle1Url() != null)
			return getRectangle1Url();
		else
		 return getMediumUrl();
	}
	
	@Override
	public FileInfo getCoverImage() {
		// No steps, no files or a null list raises an exception that is caught here, so the result
		// is null.
		try {
			return getSteps().get(0).getFiles().get(0);
		} catch (Throwable t) {
			//don't care
		}
		return null;
	}

	@Override
	public String getIdentifier() {
		return getId();
	}
	
	
	
	/**
	 * Never null: it starts empty and the setter turns null into an empty list.
	 */
	private List<String> contestList = new ArrayList<String>();
	
	@JsonInput(key = "contestList")
	public void setContestList(List<String> contestList) {
		if (contestList != null) {
			this.contestList = contestList;
		}else {
			this.contestList = new ArrayList<String>();
		}
	}

	@JsonField(key = "contestList")
	public List<String> getContestList() {
		// The stored list itself is changed. With [a] stored and votable contests a and b, the
		// result is [a, b], and later reads add nothing more.
		mergeVotableContest(contestList);
		return contestList;
	}
	
	private void mergeVotableContest(List<String> contestList) {
		try {
			// An exception part way through is printed, and the ids added before it stay in the
			// list.
			if (getVotableContests() != null && contestList != null && getVotableContests().size() > 0) {
				for (int i = 0; i < getVotableContests().size(); i++) {
					ContestSimple simple = getVotableContests().get(i);
					if (!contestList.contains(simple.getId())) {
						contestList.add(simple.getId());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String video;
	@JsonField(key = "video")
	public String getVideo() {
		return video;
	}

	@JsonInput(key = "video")
	public void setVideo(String video) {
		this.video = video;
	}

	@JsonInput(key = "introduction")
	public void setIntroduction(Step introduction) {
		// Index 0 puts the introduction before every step, even steps appended earlier by
		// setSelnerix.
		getSteps().add(0, introduction);
	}
	
	@JsonInput(key = "selnerix")
	public void setSelnerix(List<Instructable> i) {
		// Each linked item becomes a step with its id, title and URL, a body of "By <screen name>
		// on <date>", and one file marked as an image that carries three of its thumbnail URLs.
		for (Instructable instructable : i) {
			Step stepPlaceHolder = new Step();
			stepPlaceHolder.setId(instructable.getId());
			stepPlaceHolder.setTitle(instructable.getTitle());
			stepPlaceHolder.setUrl(instructable.getUrlString());
			stepPlaceHolder.setBody("By "+instructable.getAuthor().getScreenName()+" on "+Util.humanDate(instructable.getPublishDate()));
			FileInfo imagePlaceHolder = new FileInfo();
			imagePlaceHolder.setRectangle1Url(instructable.getRectangle1Url());
			imagePlaceHolder.setMediumUrl(instructable.getMediumUrl());
			imagePlaceHolder.setSquare2Url(instructable.getSquare2Url());
			imagePlaceHolder.setImage(true);
			stepPlaceHolder.getFiles().add(imagePlaceHolder);
			getSteps().add(stepPlaceHolder);
		}
	}

	@JsonInput(key = "author")
	public void setAuthor(String author) {
		// A string that starts with '{' after trimming and contains "screenName":" changes nothing
		// here. Any other string becomes the screen name, and a User is created first if there is
		// none.
		if (!(author.trim().charAt(0) == '{' && author.contains("\"screenName\":\""))) {
			if (getAuthor() == null) {
				setAuthor(new User());
			}
			getAuthor().setScreenName(author);
		}
	}

	
	public void setPrize(Winner.PrizeType level) {
		prize = level;
	}
	
	public Winner.PrizeType getPrize() {
		return prize;
	}
	
	
	public boolean isValidate() {
		// False only for the status "DELETED" in any case; a null status gives true.
		return !"DELETED".equalsIgnoreCase(getStatus());
	}
	
}
