/*
 * User model with a JSON following flag that serves as a feed item keyed by screen name.
 */
package com.cyvatro.selnerix.data;

import android.net.Uri;

import com.cyvatro.selnerix.data.meta.UserMeta;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;

public class User extends UserMeta {
	
	private boolean following;

	@JsonInput(key = "following")
	public void setFollowing(boolean following) {
		this.following = following;
	}
	
	@JsonField(key = "following")
	public boolean getFollowing() {
		return following;
	}
	
	@Override
	public Uri getLargestThumbImage() {
		// Preference is square3, then square2, then tiny; the fixed default avatar URL is used
		// only when all three are null.
		Uri uri = getTinyUrl();
		if (getSquare3Url() != null) {
			uri = getSquare3Url();
		}
		else if (getSquare2Url() != null) {
			uri = getSquare2Url();
		}
		else if (uri == null) {
			uri = Uri.parse("http://www.site.example/static/defaultIMG/user.SQUARE3.gif");
		}
		return uri;
	}

	@Override
	public String getIdentifier() {
		return super.getScreenName();
	}
	
	@Override
	public String getTitle() {
		return super.getScreenName();
	}
}
