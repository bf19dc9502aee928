package com.cyvatro.selnerix.data;

import android.net.Uri;

import com.cyvatro.selnerix.data.meta.ContestMeta;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;

public class ContestSimple extends ContestMeta implements FeedItem {
	
	private boolean isVoteFor;
	private Contest.State state;

	@JsonInput(key = "votedFor")
	public void setIsVoteFor(boolean isVoteFor) {
		this.isVoteFor = isVoteFor;
	}
	
	@JsonField(key = "votedFor")
	public boolean getIsVoteFor() {
		return isVoteFor;
	}

	/**
	 * Always null, so this feed item has no thumbnail.
	 */
	@Override
	public Uri getLargestThumbImage() {
		return null;
	}
	
	@Override
	public String getIdentifier() {
		return getUrlString();
	}

	@JsonField(key = "state")
	public String serializeState() {
		return state == null ? null : state.getDisplayName();
	}

	public Contest.State getState()
	{
		return state;
	}
	
	/**
	 * The first value whose apiVal, or display name as serializeState writes it, equals the string
	 * is set; a string that matches none leaves the current state unchanged.
	 */
	@JsonInput(key = "state")
	public void deserializeState(String stateStr)
	{
		for (Contest.State value : Contest.State.values())
		{
			if (value.apiVal.equals(stateStr) || value.getDisplayName().equals(stateStr))
			{
				setState(value);
				break;
			}
		}
	}

	public void setState(Contest.State state)
	{
		this.state = state;
	}

}
