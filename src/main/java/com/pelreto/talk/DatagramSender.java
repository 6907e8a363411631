package com.pelreto.talk;

import com.pelreto.x.DBG;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * <P>
 * A DatagramSender sends datagrams.
 */
final class DatagramSender
{
	private DatagramSocket socket;

	/**
	 * Log the opening of a sender.
	 */
	static void logOpen()
	{
		DBG.msg("Sender.open");
	}

	/**
	 * Opens socket if not already open.
	 * 
	 * @param pack Datagram to send. A failure is logged, not thrown.
	 */
	final void send(final DatagramPacket pack)
	{
		try
		{
			// The socket is created on first send and reused. close() sets it to null, so the next
			// send opens a new one.
			if (socket == null)
			{
				socket = new DatagramSocket();
				// Zero means no receive timeout.
				socket.setSoTimeout(0);
			}

			socket.send(pack);
		}
		catch (Exception E)
		{
			DBG.msg("SENDER FAILED SEND");
		}
	} // send

	/**
	 * 
	 */
	final void close()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
				socket = null;
			}
		}
		catch (Exception E)
		{
			DBG.msg(E);
		}

		DBG.msg("Sender.close");
	}
} // DatagramSender
