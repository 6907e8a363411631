/*
 * Fills caller byte arrays from one shared java.util.Random instance; null arrays are rejected.
 */
package com.pelreto.x;

public class Random
{
	private Random()	{ }

	private static final java.util.Random generator = new java.util.Random();
	
	public static void next(byte b[]) throws IllegalArgumentException
	{
		if (b == null)
			throw new IllegalArgumentException();
		generator.nextBytes(b);
	}
}
