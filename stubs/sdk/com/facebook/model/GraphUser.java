// Stand-in for com.facebook.model.GraphUser (Facebook Android SDK 3.x); used only as a type.
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
