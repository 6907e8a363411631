package com.pelreto.talk;

/**
 * 
 * A Message forms the data which is sent to and from attending conversations. Implementations must include a
 * constructor which sets a unique message ID. Implementations must be sure to read and write all relevant data fields
 * during their read() and write() methods. And they must read and write data in the same order.
 * 
 */
public abstract class Message
{
	/**
	 * Read/write cursor into data. pack and unpack share it, and each resets it to 0 first.
	 */
	private int position = 0;
	private int messageId = 0;

	protected final byte[] data;

	/**
	 * Use this constructor to create a Message which will be sent from the local host.
	 * 
	 * @param dataBytes Maximum number of data bytes to contain. Note: 4 bytes are prepended for the messageId. 4+dataBytes
	 *            must not exceed 512.
	 */
	public Message(final int dataBytes) throws IllegalArgumentException
	{
		// With MAX_MESSAGE_LENGTH at 512, dataBytes may be 0 through 508.
		if ((dataBytes < 0) || ((dataBytes + 4) > Talk.MAX_MESSAGE_LENGTH))
		{
			throw new IllegalArgumentException();
		}

		data = new byte[dataBytes + 4];
	}

	/**
	 * 
	 */
	private final void resetPosition()
	{
		position = 0;
	}

	/**
	 * 
	 */
	private void copyData(final byte[] dataBytes) throws IndexOutOfBoundsException, ArrayStoreException, NullPointerException
	{
		// Copies exactly data.length bytes. A shorter datagram throws IndexOutOfBoundsException,
		// and bytes past data.length are ignored.
		System.arraycopy(dataBytes, 0, data, 0, data.length);
	}

	/**
	 * Reads first four bytes from the provided dataBytes. Assumed as the messageId which uniquely identifies the
	 * Message implementation to use.
	 * 
	 * @param dataBytes
	 * @return messageId 32-bit integer messageId.
	 * @throws IllegalArgumentException If dataBytes is null.
	 */
	public static int peek(final byte[] dataBytes) throws IllegalArgumentException
	{
		if (dataBytes == null)
		{
			throw new IllegalArgumentException();
		}

		// Big-endian, so bytes 00 00 30 39 give 12345. The array needs at least 4 bytes.
		return (((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16) + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF));
	}

	/**
	 * @return Message ID which is used to identify this message type.
	 */
	public int getID()
	{
		return messageId;
	}

	/**
	 * @return Number of bytes read/written.
	 */
	public final int length()
	{
		return position;
	}

	/**
	 * Package as byte array for network transmission.
	 */
	public final byte[] pack() throws ArrayIndexOutOfBoundsException
	{
		// The ID always fills the first 4 bytes, so write() starts at offset 4. The whole array is
		// returned, unused tail included; length() tells how many bytes were filled.
		resetPosition();

		writeINT(messageId);

		write();

		return data;
	}

	/**
	 * Override to set the fields of this message instance.
	 */
	protected abstract void read() throws IndexOutOfBoundsException;

	/**
	 *
	 */
	protected final short readBYTE() throws IndexOutOfBoundsException
	{
		final byte[] val = new byte[1];

		readBYTES(val, 0, 1);

		// Sign-extended, so byte 0xFF reads as -1, not 255.
		return val[0];
	}

	/**
	 *
	 */
	protected final void readBYTES(final byte[] bytes, final int offset, final int length) throws IndexOutOfBoundsException, NullPointerException
	{
		System.arraycopy(data, position, bytes, offset, length);
		position += length;
	}

	/**
	 *
	 */
	protected final int readINT() throws IndexOutOfBoundsException
	{
		return (((data[position++] & 0xFF) << 24) + ((data[position++] & 0xFF) << 16) + ((data[position++] & 0xFF) << 8) + ((data[position++] & 0xFF)));
	}

	/**
	 *
	 */
	protected final long readLONG() throws IndexOutOfBoundsException
	{
		// Each byte is widened to long before shifting, because an int shift of 32 or more would
		// wrap around.
		return ((((long) data[position++] & 0xFF) << 56) + (((long) data[position++] & 0xFF) << 48) + (((long) data[position++] & 0xFF) << 40) + (((long) data[position++] & 0xFF) << 32) + (((long) data[position++] & 0xFF) << 24) + (((long) data[position++] & 0xFF) << 16) + (((long) data[position++] & 0xFF) << 8) + (((long) data[position++] & 0xFF)));
	}

	/**
	 *
	 */
	protected final short readSHORT() throws IndexOutOfBoundsException
	{
		// The cast keeps the sign, so bytes FF FE read as -2.
		return (short) (((data[position++] & 0xFF) << 8) + (data[position++] & 0xFF));
	}

	/**
	 * Change the message ID of this instance.
	 */
	public void setID(final int messageId)
	{
		this.messageId = messageId;
	}

	/**
	 * Unpack byte array which is received from the network.
	 * 
	 * @param dataBytes Buffer which holds datagram data.
	 */
	public final void unpack(final byte[] dataBytes) throws IndexOutOfBoundsException, ArrayStoreException, NullPointerException
	{
		copyData(dataBytes);

		resetPosition();

		// The ID carried in the datagram replaces the one set by the subclass constructor.
		messageId = readINT();

		read();
	}

	/**
	 * Override to write the bytes which describe this message.
	 */
	protected abstract void write() throws IndexOutOfBoundsException;

	/**
	 * @param val Only the low 8 bits are written.
	 */
	protected final void writeBYTE(final int val) throws IndexOutOfBoundsException
	{
		writeBYTES(new byte[] { (byte) val }, 0, 1);
	}

	/**
	 *
	 */
	protected final void writeBYTES(final byte[] bytes, final int offset, final int length) throws IndexOutOfBoundsException, NullPointerException
	{
		System.arraycopy(bytes, offset, data, position, length);
		position += length;
	}

	/**
	 *
	 */
	protected final void writeINT(final int val) throws IndexOutOfBoundsException
	{
		// Big-endian, matching readINT and peek: 12345 is written as 00 00 30 39.
		data[position++] = (byte) (val >>> 24);
		data[position++] = (byte) (val >> 16);
		data[position++] = (byte) (val >> 8);
		data[position++] = (byte) (val);
	}

	/**
	 *
	 */
	protected final void writeLONG(final long val) throws IndexOutOfBoundsException
	{
		data[position++] = (byte) (0xFFL & (val >>> 56));
		data[position++] = (byte) (0xFFL & (val >> 48));
		data[position++] = (byte) (0xFFL & (val >> 40));
		data[position++] = (byte) (0xFFL & (val >> 32));
		data[position++] = (byte) (0xFFL & (val >> 24));
		data[position++] = (byte) (0xFFL & (val >> 16));
		data[position++] = (byte) (0xFFL & (val >> 8));
		data[position++] = (byte) (0xFFL & val);
	}

	/**
	 *
	 */
	protected final void writeSHORT(final int val) throws IndexOutOfBoundsException
	{
		// Only the low 16 bits are written.
		data[position++] = (byte) (val >>> 8);
		data[position++] = (byte) (val);
	}
}
