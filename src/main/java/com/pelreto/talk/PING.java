package com.pelreto.talk;

/**
 * <P>
 * Ping message carrying the sender's address, port and an extra value.
 */
public class PING extends Message
{
	/**
	 * Message ID of PING messages.
	 */
	public static final int ID = 9999999;

	private long fromAddress;
	private int fromPort;
	private int extra;

	/**
	 * 
	 */
	public PING()
	{
		// 16 data bytes: 8 for fromAddress, 4 for fromPort and 4 for extra. With the ID that makes
		// 20.
		super(16);

		setID(PING.ID);
	}

	/**
	 * @return
	 */
	public int getExtra()
	{
		return extra;
	}

	/**
	 * @return
	 */
	public long getFromAddress()
	{
		return fromAddress;
	}

	/**
	 * @return
	 */
	public int getFromPort()
	{
		return fromPort;
	}

	/**
	 * @see com.pelreto.talk.Message#read()
	 */
	@Override
	protected void read() throws IndexOutOfBoundsException
	{
		// Must use the same order as write(): address, then port, then extra.
		fromAddress = readLONG();
		fromPort = readINT();
		extra = readINT();
	}

	/**
	 * @param extra Extra value carried by the message.
	 */
	public void setExtra(final int extra)
	{
		this.extra = extra;
	}

	/**
	 * @param fromAddress
	 */
	public void setFromAddress(final long fromAddress)
	{
		this.fromAddress = fromAddress;
	}

	/**
	 * @param fromPort
	 */
	public void setFromPort(final int fromPort)
	{
		this.fromPort = fromPort;
	}

	/**
	 * @see com.pelreto.talk.Message#write()
	 */
	@Override
	protected void write() throws IndexOutOfBoundsException
	{
		writeLONG(fromAddress);
		writeINT(fromPort);
		writeINT(extra);
	}
}
