package com.pelreto.talk;

import com.pelreto.talk.mdns.DNS;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.Question;
import com.pelreto.x.DBG;

/**
 * <P>
 * A DiscoveryQuery sends an mDNS query for the names of running Talk services.
 */
final class DiscoveryQuery implements Runnable
{
	private static final boolean debug = false;

	private static int queryCount = 0;

	/**
	 * Post a discovery query.
	 */
	@Override
	public final void run()
	{
		try
		{
			final DNSMessage query = new DNSMessage();
			query.setQuery();
			query.setStandardQuery();

			final Question question = new Question();
			// Must match Talk's serviceType string.
			question.setName("_jargon-talk._tcp.local");
			// PTR record, IN class
			question.setType(DNS.TYPE_PTR);
			// Class 1 is IN. The following call asks for multicast rather than unicast replies.
			question.setQClass(DNS.CLASS_IN);
			question.setUnicastResponse(false);

			query.addQuestion(question);

			Multicast.send(query);
		}
		catch (Exception E)
		{
			DBG.msg(E);
		}
	}
}
