package com.pelreto.talk;

/**
 * Convenience type with no methods.
 */
final class DefaultConference extends Conference
{
	/**
	 * @param name
	 */
	DefaultConference(final String name)
	{
		// Adds nothing; name handling comes from Conference.
		super(name);
	}
}
