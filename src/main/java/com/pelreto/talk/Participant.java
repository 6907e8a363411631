package com.pelreto.talk;

/**
 * A Participant of a conversation.
 */
public interface Participant
{
	/**
	 * Acknowledge status values.
	 */
	public static final int ACKNOWLEDGE_ABSENT = 2;
	/**
	 * ExampleClient.attendance compares its flag against these two values.
	 */
	public static final int ACKNOWLEDGE_PRESENT = 1;

	/**
	 * Receives acknowledgments from remote Participants.
	 * 
	 * This version uses integer IP source addresses instead of strings.
	 * 
	 * @param address Address of remote.
	 * @param port Port of remote.
	 * @param status See ACKNOWLEDGE_xxx values.
	 */
	public abstract void acknowledge(long address, int port, int status);

	/**
	 * This version uses string IP source addresses instead of integers.
	 * 
	 * @see #acknowledge(long, int, int)
	 */
	public abstract void acknowledge(String address, int port, int status);

	/**
	 * String form of the address. acknowledge also accepts the address as a long.
	 */
	public abstract String getAddress();

	public abstract int getPort();
}
