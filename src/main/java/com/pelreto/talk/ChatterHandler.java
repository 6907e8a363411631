package com.pelreto.talk;

/**
 * <P>
 * ChatterHandler must be implemented to use a Chatter.
 * 
 * @see Chatter
 */
public interface ChatterHandler
{
	/**
	 * Connection value.
	 */
	public static final int CONNECTION_CONNECTED = 1;
	/**
	 * Values passed to connection(int). Disconnected is 0, and unavailable is the only negative
	 * value, -1.
	 */
	public static final int CONNECTION_DISCONNECTED = 0;
	public static final int CONNECTION_UNAVAILABLE = -1;

	/**
	 * @param address IPv4 address of Participant.
	 * @param port IP port of Participant.
	 * @param flag Attendance flag.
	 */
	public abstract void attendance(final String address, final int port, final int flag);

	/**
	 * @see #CONNECTION_CONNECTED
	 */
	public abstract void connection(final int value);

	/**
	 * @param datagram Message to digest.
	 */
	public abstract void digest(final byte[] datagram, final int length);
}
