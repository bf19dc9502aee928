/*
 * Supplies a User, through getUserData, to code that needs profile data.
 */
package com.cyvatro.selnerix.data;

public interface UserProfileDataProvider {

	User getUserData();
}
