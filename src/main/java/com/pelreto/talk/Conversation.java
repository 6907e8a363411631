package com.pelreto.talk;

/**
 * 
 * <P>
 * A Conversation is instantiated using {@link Talk}.discuss.
 */
public interface Conversation
{
	/**
	 * Announce attendance to remote Participants.
	 */
	public abstract void attendance();

	/**
	 * Call this method to end the conversation.
	 */
	public abstract void end();

	/**
	 * @return Name of conversation topic.
	 */
	public abstract String getTopic();
}
