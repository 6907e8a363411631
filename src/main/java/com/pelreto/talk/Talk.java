package com.pelreto.talk;

import com.pelreto.x.DBG;

import java.io.IOException;

/**
 * <P>
 * Talk is the entry point for Participants to join conversations and exchange messages of simple types like byte,
 * int, and long. Senders and receivers must both use the same Message types.
 * 
 * @see com.pelreto.talk.Participant
 * @see com.pelreto.talk.Conference
 * @see com.pelreto.talk.Conversation
 */
public class Talk
{
	/**
	 * Upper bound for a Message's byte array, counting its 4-byte ID.
	 */
	public static final int MAX_MESSAGE_LENGTH = 512;
	public static final String VERSION = "2.02-01";

	/**
	 * Same service name that DiscoveryQuery queries for. The two are separate literals, so keep
	 * them in step.
	 */
	private static String serviceType = "_jargon-talk._tcp.local";
	/**
	 * Allowed topic characters: ASCII letters, digits, hyphen, underscore and space. Any other
	 * character, dot included, makes a topic invalid.
	 */
	private static final char[] validChars = new char[]
		{ 'a', 'b', 'c', 'd', 'e',
		  'f', 'g', 'h', 'i', 'j',
		  'k', 'l', 'm', 'n', 'o',
		  'p', 'q', 'r', 's', 't',
		  'u', 'v', 'w', 'x', 'y',
		  'z',
		  'A', 'B', 'C', 'D', 'E',
		  'F', 'G', 'H', 'I', 'J',
		  'K', 'L', 'M', 'N', 'O',
		  'P', 'Q', 'R', 'S', 'T',
		  'U', 'V', 'W', 'X', 'Y',
		  'Z',
		  '0', '1', '2', '3', '4',
		  '5', '6', '7', '8', '9',
		  '-', '_', ' '
	};

	/**
	 * 
	 */
	private Talk()
	{
	}

	/**
	 * A valid topic has 2 to 63 characters, each one of validChars.
	 */
	private static boolean isValidTopic(final String topic)
	{
		boolean rc = false;

		// Length must be 2 through 63, so null, empty and one-character topics fail. Space is
		// allowed, so an all-space topic passes.
		if ((topic != null) && (topic.length() > 1) && (topic.length() <= 63))
		{
			rc = true;
			final char[] c = topic.toCharArray();

			for (int i = 0; i < c.length; i++)
			{
				if (!containsChar(validChars, c[i]))
				{
					rc = false;
					break;
				}
			}
		}

		return rc;
	} // isValidTopic

	/**
	 * 
	 */
	private static boolean containsChar(final char[] v, final char c)
	{
		boolean contains = false;

		// A null array contains nothing.
		for (int i = 0; (v != null) && (i < v.length); i++)
		{
			final char vc = v[i];

			if (c == vc)
			{
				contains = true;
				break;
			}
		}

		return contains;
	} // containsChar

	/**
	 * Start a conversation for a Participant.
	 *
	 * @param participant The participant of this conversation. Use Chatter.newInstance for the very common use case of
	 *            just a chatter in the Talk module.
	 * @param topic The name of the conversation to conduct. 2 to 63 characters of letters, digits, '-', '_' and space.
	 * 
	 * @return Conversation value. Use this object to access the operational functions of a conversation.
	 *
	 * @see Chatter#newInstance(String)
	 * @see Conversation
	 */
	public static Conversation discuss(final Participant participant, final String topic) throws IOException, IllegalArgumentException
	{
		// Validation comes before any logging or conversation creation.
		if (!isValidTopic(topic))
		{
			throw new IllegalArgumentException("INVALID TOPIC NAME: " + topic);
		}

		DBG.msg("JARGON-TALK V" + VERSION);

		DBG.out(topic);

		return new TalkConversation(participant, topic);
	} // discuss
}
