package com.pelreto.talk;

import java.io.IOException;

/**
 * 
 * <P>
 * A Chatter is a Participant which hands received messages to a ChatterHandler.
 * 
 * <P>
 * The main method for a Chatter is {@link #open(ChatterHandler) open}. That is the call which starts the Chatter
 * running and configures the ChatterHandler.
 * 
 * @see ChatterHandler
 */
public abstract class Chatter implements Participant
{
	/**
	 * 
	 * 
	 */
	Chatter()
	{
	}

	/**
	 * Return Chatter interface.
	 * 
	 * @param name The name of the new chatter. For example 'spellcheck'.
	 * 
	 * @return Created chatter.
	 */
	public static Chatter newInstance(final String name)
	{
		// Every Chatter from this factory is a UdpChatter.
		return new UdpChatter(name);
	}

	/**
	 * Receives acknowledgments from remote Participants.
	 * 
	 * This version uses integer IP source addresses instead of strings.
	 * 
	 * @param address Address of remote.
	 * @param port Port of remote.
	 * @param status See ACKNOWLEDGE_xxx values.
	 */
	@Override
	public abstract void acknowledge(final long address, final int port, final int status);

	/**
	 * This version uses string IP source addresses instead of integers.
	 * 
	 * @see #acknowledge(long, int, int)
	 */
	@Override
	public abstract void acknowledge(final String address, final int port, final int status);

	public abstract void attendance(final Conversation conversation) throws IllegalArgumentException;

	/**
	 * Close to not accept any more digest events.
	 * 
	 * @see #open
	 */
	public abstract void close();

	/**
	 * @return IP address.
	 */
	@Override
	public abstract String getAddress();

	/**
	 * @return IP port.
	 */
	@Override
	public abstract int getPort();

	/**
	 * Take in a received message together with the address it came from.
	 */
	public abstract void ingest(final String address, final int port, final byte[] datagram, final int length);

	/**
	 * Use this version for messages that come without an address.
	 * 
	 * @see #ingest(String, int, byte[], int)
	 */
	public abstract void ingest(final byte[] datagram, final int length);

	/**
	 * Open to start accepting digest events.
	 * 
	 * @see #close
	 */
	public abstract void open(final ChatterHandler handler) throws IOException, IllegalStateException;
}
