package com.selnerix.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation identifies methods (typically getters) which will contribute
 * to your object's JSON serialization. Your model class must extend
 * {@link JsonModel}. Unmarked getters will not participate in JSON serialization.
 * 
 * If no method is annotated in your class, then no serialization will take place.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {
	/**
	 * The key by which this field's value will be included in the serialized JSON
	 * object, if it has a value.
	 *
	 * @return the key to use in JSON serialization
	 */
	String key();

	/**
	 * Passed on when serializing a nested JsonModel or a collection of them; the
	 * serializers do not currently act on it.  Defaults to false.
	 */
	boolean recursive() default false;

}
