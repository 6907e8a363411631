package com.pelreto.talk;

import com.pelreto.talk.net.IPV4;
import com.pelreto.x.DBG;

/**
 * An IP address and port pair.
 */
final class Endpoint
{
	/**
	 * Numeric form of the address, used by equals and the hash.
	 */
	private final long ipNumber;
	private final int hash;
	private String address;
	private int port;

	/**
	 * @param address IP address. Also used to hash the instance.
	 * @param port Port number. Also used to hash the instance.
	 */
	private Endpoint(final String address, final int port) throws IllegalArgumentException
	{
		try
		{
			this.address = address;
			this.ipNumber = IPV4.getDecimalValue(address);
			this.port = port;

			// Hashes the numeric address, not the text, matching equals, which compares ipNumber
			// and port.
			hash = (this.ipNumber + ":" + this.port).hashCode();
		}
		catch (Exception E)
		{
			/* Catch local exceptions into local exception type. Callers don't have to handle as many exceptions.
			 */
			DBG.msg(E);

			// Any failure surfaces as IllegalArgumentException. The cause is only logged.
			throw new IllegalArgumentException();
		}
	} // Endpoint

	/**
	 * @param o
	 * @return True if o contains the same IP address and IP port as the receiver.
	 */
	@Override
	public final boolean equals(final Object o)
	{
		boolean equals = false;

		if (o instanceof Endpoint)
		{
			final Endpoint other = (Endpoint) o;

			final boolean EQUAL_ADDRESS = (this.ipNumber == other.ipNumber);
			final boolean EQUAL_PORT = (this.port == other.port);

			equals = EQUAL_ADDRESS && EQUAL_PORT;
		}

		return equals;
	} // equals

	/**
	 * @return Hash value of the IP address and port number, computed at construction.
	 */
	@Override
	public final int hashCode()
	{
		return this.hash;
	}

	/**
	 * Example: <I>&lt;10.10.10.200:16281></I>.
	 * 
	 * @return Display representation.
	 */
	@Override
	public final String toString()
	{
		return "<" + address + ":" + port + ">";
	}
}
