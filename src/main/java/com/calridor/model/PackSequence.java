/*
 * An iterable sequence of content packs with no further methods.
 */
package com.calridor.model;

public interface PackSequence extends  Iterable<ContentPack> {

}
