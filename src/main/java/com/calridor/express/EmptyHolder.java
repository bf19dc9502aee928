/*
 * Final class with no members, so instances carry no state.
 */
package com.calridor.express;

final public class EmptyHolder {
	
}
