/*
 * Note model with a JSON "isDeleted" flag; FileInfo.hasImageNote ignores notes that carry it.
 */
package com.cyvatro.selnerix.data;

import com.cyvatro.selnerix.data.meta.ImageNoteMeta;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;

public class ImageNote extends ImageNoteMeta {
	
	private boolean isDeleted;

	@JsonInput(key = "isDeleted")
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	@JsonField(key = "isDeleted")
	public boolean isDeleted() {
		return isDeleted;
	}
}
