package com.pelreto.talk;

import java.io.IOException;

/**
 * 
 * Example use of a Chatter and a Conversation.
 */
final class ExampleClient implements ChatterHandler
{
	/**
	 * Created with the instance. It is used as the participant when the conversation is created.
	 */
	private final Chatter chatter = Chatter.newInstance("Example");

	private Conversation conversation;

	/**
	 * Open the chatter with this handler.
	 */
	private void connect()
	{
		try
		{
			chatter.open(this);
		}
		catch (IOException E)
		{
			E.printStackTrace();
		}
	}

	/**
	 * Pack the specified value into an ExampleMessage and hand it to the chatter.
	 */
	private void sendValue(final int value)
	{
		final ExampleMessage msg = new ExampleMessage();
		msg.value = value;

		final byte[] buffer = msg.pack();
		// The whole 68-byte buffer is handed over: 4 ID bytes and 64 data bytes, of which 8 are
		// filled.
		chatter.ingest(buffer, buffer.length);
	}

	/**
	 * End the conversation and close the chatter.
	 */
	private void disconnect()
	{
		final Conversation conv;

		synchronized (this)
		{
			// Take and clear under the lock, then end outside it, so each conversation is ended at
			// most once here.
			conv = conversation;
			conversation = null;
		}

		if (conv != null)
		{
			conv.end();
		}

		chatter.close();
	}

	public static void main(final String[] args)
	{
		runDemo();
	}

	/**
	 * Run the example until a key is read from standard input.
	 */
	private static void runDemo()
	{
		try
		{
			final ExampleClient example = new ExampleClient();

			example.connect();
			// Blocks until one byte is read from standard input.
			System.in.read();

			final Conversation conv;

			synchronized (example)
			{
				conv = example.conversation;
				example.conversation = null;
			}

			if (conv != null)
			{
				conv.end();
			}

			example.chatter.close();
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
	}

	/**
	 * @see com.pelreto.talk.ChatterHandler#attendance(java.lang.String, int, int)
	 */
	@Override
	public final void attendance(final String address, final int port, final int value)
	{
		switch (value)
		{
			case Participant.ACKNOWLEDGE_PRESENT:
			{
				System.out.println("HELLO   " + address + ":" + port);
				// A newcomer is greeted: this chatter's own port goes to every peer as the value.
				sendValue(chatter.getPort());
				break;
			}

			case Participant.ACKNOWLEDGE_ABSENT:
			{
				System.out.println("GOODBYE " + address + ":" + port);
				break;
			}
		}
	}

	/**
	 * @see com.pelreto.talk.ChatterHandler#connection(int)
	 */
	@Override
	public final void connection(final int value)
	{
		switch (value)
		{
			case ChatterHandler.CONNECTION_CONNECTED:
			{
				try
				{
					final Conversation conv;

					synchronized (this)
					{
						conv = conversation;
					}

					// A conversation is created only if none exists yet. Later CONNECTED calls
					// keep the current one.
					if (conv == null)
					{
						final Conversation created = Talk.discuss(chatter, "Example");

						synchronized (this)
						{
							conversation = created;
						}
					}
				}
				catch (Exception E)
				{
					E.printStackTrace();
				}

				break;
			}
		}
	}

	/**
	 * @see com.pelreto.talk.ChatterHandler#digest(byte[], int)
	 */
	@Override
	public final void digest(final byte[] dataIN, final int dataINLength)
	{
		// peek needs at least 4 bytes. Unknown IDs are ignored, and dataINLength is not used.
		switch (Message.peek(dataIN))
		{
			// Must equal ExampleMessage.messageType.
			case 12345:
			{
				final ExampleMessage msg = new ExampleMessage();

				msg.unpack(dataIN);

				System.out.println("EXAMPLE " + msg.value);
				break;
			}
		}
	}

	/**
	 * Message carrying a single int value.
	 */
	static final class ExampleMessage extends Message
	{
		/**
		 * ID written into every ExampleMessage. digest matches on the same value.
		 */
		static private int messageType = 12345;

		int value;

		/**
		 * 
		 * 
		 */
		ExampleMessage()
		{
			super(64); // Room for 64 data bytes.

			setID(messageType);
		}

		/**
		 * @see com.pelreto.talk.Message#read()
		 */
		@Override
		protected final void read() throws IndexOutOfBoundsException
		{
			value = readINT();
		}

		/**
		 * @see com.pelreto.talk.Message#write()
		 */
		@Override
		protected final void write() throws IndexOutOfBoundsException
		{
			writeINT(value);
		}
	}
} // ExampleClient
