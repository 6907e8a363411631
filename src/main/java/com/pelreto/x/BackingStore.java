/*
 * Resolves a numeric handle to its string form; implementations choose the mapping.
 */
package com.pelreto.x;

public interface BackingStore
{
	String lookup(long handle);
}
