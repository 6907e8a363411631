package com.pelreto.talk;

/**
 * 
 * <P>
 * A ConferenceHandler is implemented to use a Conference.
 * 
 * @see Conference#survey
 */
public interface ConferenceHandler
{
	/**
	 * @param conversationName
	 */
	public abstract void conversation(String conversationName);
}
