package com.selnerix.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation identifies methods (typically setters) which will contribute
 * to your object's JSON deserialization. Your model class must extend
 * {@link JsonModel}. Unmarked setters will not participate in JSON
 * deserialization. The annotation may also be placed on the method of an
 * interface the model implements.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonInput {
	/**
	 * The key to pull the deserialized value from.
	 * @return the key to retrieve from the JSON response
	 */
	String key();
}
