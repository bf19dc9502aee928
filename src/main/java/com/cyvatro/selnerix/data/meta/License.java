/*
 * Declares a JsonModel subclass with no fields, accessors or overrides of its own.
 */
package com.cyvatro.selnerix.data.meta;

import com.selnerix.json.JsonModel;

public class License extends JsonModel {

}
