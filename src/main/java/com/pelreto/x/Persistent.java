/*
 * String key-value storage that can store, look up by key and wipe all entries.
 */
package com.pelreto.x;

public interface Persistent
{
	void store(String key, String value);
	String retrieve(String key);
	void clear();
}
