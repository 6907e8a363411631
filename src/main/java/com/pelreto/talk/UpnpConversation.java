/*
 * Holds a Conversation topic and nothing else: the constructor checks and stores it, attendance
 * and end do nothing, and isEnabled always reports false.
 */
package com.pelreto.talk;

import com.pelreto.x.DBG;

/**
 * Conversation placeholder whose operations do nothing.
 */
final class UpnpConversation implements Conversation
{
	private final String topic;

	/**
	 * 
	 */
	UpnpConversation(final Participant participant, final String topic) throws IllegalArgumentException
	{
		// The participant is only null-checked, never kept, and a null argument is rejected before
		// anything is logged.
		if ((participant == null) || (topic == null))
		{
			throw new IllegalArgumentException();
		}

		DBG.msg("UPNPConversation " + topic);

		this.topic = topic;
	}

	/**
	 * @return Always false.
	 */
	static boolean isEnabled()
	{
		return false;
	}

	/**
	 * @see com.pelreto.talk.Conversation#attendance()
	 */
	@Override
	public final void attendance()
	{
	}

	/**
	 * @see com.pelreto.talk.Conversation#end()
	 */
	@Override
	public final void end()
	{
	}

	/**
	 * @see com.pelreto.talk.Conversation#getTopic()
	 */
	@Override
	public final String getTopic()
	{
		return topic;
	}
}
