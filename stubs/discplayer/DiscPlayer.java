// Stand-in for a disc player (a device): the player that the app's second screen follows. It
// announces itself over mDNS on the app's topic, learns the app from the app's announcement,
// reports the playlist it plays in a PlaybackStatusMessage every few seconds and right after each
// command, and prints every message it receives. Loopback only: its address is the setting
// net.local.address (127.0.0.1 without it) and its mDNS interface must be the loopback one
// (net.mdns.interface=lo; the port is net.mdns.port).
package discplayer;

import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.talk.CheespiderStatusMessage;
import com.pelreto.sony.cloudy2.talk.FoodimalSelectorStatusMessage;
import com.pelreto.sony.cloudy2.talk.JumpTitleMessage;
import com.pelreto.sony.cloudy2.talk.MatchimalStatusMessage;
import com.pelreto.sony.cloudy2.talk.TickleStatusMessage;
import com.pelreto.talk.Message;
import com.pelreto.talk.Talk;
import com.pelreto.talk.mdns.A;
import com.pelreto.talk.mdns.DNS;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.DNSPacket;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.MulticastHandler;
import com.pelreto.talk.mdns.PTR;
import com.pelreto.talk.mdns.Question;
import com.pelreto.talk.mdns.Record;
import com.pelreto.talk.mdns.SRV;
import com.pelreto.talk.messages.PlayMediaMessage;
import com.pelreto.talk.messages.PlaybackStatusMessage;
import com.pelreto.talk.net.IPV4;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Three threads meet here: the receiver thread reads commands from the UDP socket, the multicast
 * thread passes mDNS packets to multicastpacket, and the timer calls status. They share app,
 * playlist and since, so status and read are synchronized on the player, and attend changes app
 * inside a block on it.
 */
public final class DiscPlayer implements MulticastHandler {
	static final String SERVICE = "_jargon-talk._tcp.local";
	/**
	 * In a response, a PTR that points to this instance name is taken as the app's announcement.
	 * The player's own announcement uses the same name, and attend tells the two apart by address
	 * and port.
	 */
	static final String INSTANCE = "com-jargon-sony-cloudy2ss." + SERVICE;
	static final String HOST = "player.local";

	/** Every message received, in order. */
	public final List<Message> received = Collections.synchronizedList(new ArrayList<Message>());

	private final Multicast multicast = Multicast.newInstance("DiscPlayer");
	/**
	 * Released by multicastconnected. open waits for it at most 5 s and then goes on.
	 */
	private final CountDownLatch joined = new CountDownLatch(1);
	/**
	 * A daemon timer does not keep the JVM running once main returns.
	 */
	private final Timer timer = new Timer("DiscPlayer", true);
	private InetAddress address;
	private DatagramSocket socket;
	/**
	 * Null until an app has announced itself, and read or changed only under the player's lock.
	 */
	private InetSocketAddress app;
	/** What it plays: 0 is nothing (the disc's menu). */
	private int playlist;
	/**
	 * The moment the current playlist started; status reports the time since then.
	 */
	private long since = System.currentTimeMillis();

	public void open() throws Exception {
		final String name = System.getProperty("net.mdns.interface");
		final NetworkInterface lo = name == null ? null : NetworkInterface.getByName(name);
		address = InetAddress.getByName(System.getProperty("net.local.address", "127.0.0.1"));
		if (lo == null || !lo.isLoopback() || !address.isLoopbackAddress())
			throw new IllegalStateException("loopback only: -Dnet.mdns.interface=lo -Dnet.local.address=127.x.x.x");
		// Port 0 lets the system choose, and that port is what the SRV record and every status
		// message carry.
		socket = new DatagramSocket(new InetSocketAddress(address, 0));
		final Thread receiver = new Thread(this::receive, "DiscPlayer");
		receiver.setDaemon(true);
		receiver.start();
		multicast.open(this);
		joined.await(5, TimeUnit.SECONDS);
		say("on " + address.getHostAddress() + ":" + socket.getLocalPort() + ", mDNS port " + System.getProperty("net.mdns.port", "5353"));
		// The player announces itself before it asks. The PTR gets TTL 7200, while announce caps
		// the SRV and A records at 120.
		announce(7200);
		// A PTR query for the service, so that an app that is already running answers with its
		// records and attend learns its address.
		final DNSMessage query = new DNSMessage();
		query.setQuery();
		query.setStandardQuery();
		final Question question = new Question();
		question.setName(SERVICE);
		question.setType(DNS.TYPE_PTR);
		question.setQClass(DNS.CLASS_IN);
		query.addQuestion(question);
		Multicast.send(query);
		// The first status goes out after 2000 ms and then every 2000 ms; status sends nothing
		// while no app is known.
		timer.schedule(new TimerTask() {
			public void run() {
				status();
			}
		}, 2000, 2000);
	}

	/** Says goodbye (its records with TTL 0) and stops. */
	public void close() {
		// The timer stops first so that no status follows the goodbye. The goodbye goes out before
		// multicast closes, and closing the socket ends the receive loop.
		timer.cancel();
		announce(0);
		multicast.close();
		socket.close();
		say("stopped");
	}

	public void multicastconnected(Multicast m) {
		joined.countDown();
	}

	/** Answers a query for the service; learns the app from its announcement, or that it left. */
	public void multicastpacket(DatagramPacket datagram) {
		try {
			if (!datagram.getAddress().isLoopbackAddress())
				return;
			final DNSPacket packet = new DNSPacket();
			packet.unpack(datagram.getData(), datagram.getLength());
			final DNSMessage message = new DNSMessage();
			message.unfold(packet);
			if (message.isQuery())
				for (Question q : message.getQuestions())
					if (q.getType() == DNS.TYPE_PTR && SERVICE.equals(q.getName()))
						announce(7200);
			// A TTL above 0 means the app is there; a TTL of 0 is its goodbye.
			if (message.isResponse())
				for (Record r : message.getAnswers())
					if (r instanceof PTR && INSTANCE.equals(((PTR) r).getDomainName()))
						attend(message, r.getTTL() > 0);
		} catch (Exception x) {
			// A packet that fails to unpack is printed and otherwise ignored.
			x.printStackTrace();
		}
	}

	/** The peer's port from the SRV, its address from the A the SRV names. */
	private void attend(DNSMessage message, boolean present) throws Exception {
		// If several SRV records arrive, the last one is used; a message with none is ignored.
		SRV srv = null;
		for (Record r : message.getAdditionals())
			if (r instanceof SRV)
				srv = (SRV) r;
		if (srv == null)
			return;
		for (Record r : message.getAdditionals())
			if (r instanceof A && r.getName().equals(srv.getTarget())) {
				final InetSocketAddress peer = new InetSocketAddress(InetAddress.getByName(((A) r).getAddress()), srv.getPort());
				// The player's own announcement comes back over loopback multicast with its own
				// address and port, and it is skipped here, as is any peer that is not on
				// loopback.
				if (!peer.getAddress().isLoopbackAddress() || peer.equals(new InetSocketAddress(address, socket.getLocalPort())))
					return;
				synchronized (this) {
					// A new or changed app is recorded and gets a status at once. A goodbye from
					// the current app forgets it. A repeated announcement, or a goodbye from
					// another peer, changes nothing.
					if (present && !peer.equals(app)) {
						app = peer;
						say("app at " + peer.getAddress().getHostAddress() + ":" + peer.getPort());
					} else if (!present && peer.equals(app)) {
						app = null;
						say("app left");
						return;
					} else
						return;
				}
				status();
				return;
			}
	}

	/** Its own records: PTR to its instance, SRV (its port, HOST) and A (HOST, its address). */
	private void announce(int ttl) {
		final DNSMessage m = new DNSMessage();
		m.setResponse();
		m.setStandardQuery();
		m.setAuthoritativeAnswer(true);
		final PTR ptr = new PTR();
		ptr.setName(SERVICE);
		ptr.setDomainName(INSTANCE);
		ptr.setTTL(ttl);
		final SRV srv = new SRV();
		srv.setName(INSTANCE);
		// With ttl 7200 the SRV and A records get 120 while the PTR keeps 7200. With 0 all three
		// get 0, which is the goodbye.
		srv.setTTL(Math.min(ttl, 120));
		srv.setPort(socket.getLocalPort());
		srv.setTarget(HOST);
		final A a = new A();
		a.setName(HOST);
		a.setTTL(Math.min(ttl, 120));
		a.setAddress(address.getHostAddress());
		m.addAnswer(ptr);
		m.addAdditional(srv);
		m.addAdditional(a);
		Multicast.send(m);
	}

	/** Sends the app what it plays, and since when. */
	private synchronized void status() {
		if (app == null)
			return;
		try {
			final PlaybackStatusMessage s = new PlaybackStatusMessage();
			s.setFromAddress(IPV4.getDecimalValue(address.getHostAddress()));
			s.setFromPort(socket.getLocalPort());
			s.setPlaylistId(playlist);
			// Milliseconds become nanoseconds: 2500 ms after a command, the reported media time is
			// 2,500,000,000 ns.
			s.setMediaTimeNanos((System.currentTimeMillis() - since) * 1000000L);
			s.setRate(1);
			s.setGain(1);
			final byte[] b = s.pack();
			socket.send(new DatagramPacket(b, b.length, app));
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	private void receive() {
		try {
			while (!socket.isClosed()) {
				// The buffer is sized to the longest message; the socket would cut a longer
				// datagram to this size.
				final DatagramPacket p = new DatagramPacket(new byte[Talk.MAX_MESSAGE_LENGTH], Talk.MAX_MESSAGE_LENGTH);
				socket.receive(p);
				final Message m = read(p.getData());
				received.add(m);
				// A command is answered at once with a status that shows the playlist read has
				// just set.
				if (m instanceof PlayMediaMessage || m instanceof JumpTitleMessage)
					status();
			}
		} catch (Exception x) {
			// When close() closes the socket, receive throws; that case is not printed.
			if (!socket.isClosed())
				x.printStackTrace();
		}
	}

	/** Unpacks and prints one message; a command changes what it plays. */
	private synchronized Message read(byte[] data) {
		// The ID is peeked first to choose the class that unpacks the rest of the data.
		final int id = Message.peek(data);
		final Message m;
		final String fields;
		if (id == PlayMediaMessage.ID) {
			final PlayMediaMessage p = new PlayMediaMessage();
			p.unpack(data);
			fields = "PLAY MEDIA playlist " + p.getPlaylistId() + ", start " + p.getStartNanos() + " ns, end " + p.getEndNanos()
					+ " ns, audio " + p.getAudioStreamId() + ", subtitle " + p.getSubtitleStreamId() + (p.isSubtitleDisplay() ? " shown" : " hidden")
					+ ", gain " + p.getGain() + ", flags " + p.getFlags() + ", start mark " + p.getStartMark();
			playlist = p.getPlaylistId();
			// Resetting since makes the reported media time start again from 0.
			since = System.currentTimeMillis();
			m = p;
		} else if (id == JumpTitleMessage.ID) {
			final JumpTitleMessage j = new JumpTitleMessage();
			j.unpack(data);
			fields = "JUMP TITLE " + j.getTitleNum();
			// A jump to the game title plays the arcade playlist; a jump to any other title goes
			// back to 0, the menu.
			playlist = j.getTitleNum() == CLOUDY2.GAME_TITLE ? CLOUDY2.ARCADE_PLAYLISTID : 0;
			since = System.currentTimeMillis();
			m = j;
		} else if (id == FoodimalSelectorStatusMessage.ID) {
			final FoodimalSelectorStatusMessage f = new FoodimalSelectorStatusMessage();
			f.unpack(data);
			final StringBuilder locks = new StringBuilder();
			// Every game ID from GAME_PICKLEFISHING to GAME_CHEESPIDER, inclusive, is listed as
			// locked or open.
			for (int game = FoodimalSelectorStatusMessage.GAME_PICKLEFISHING; game <= FoodimalSelectorStatusMessage.GAME_CHEESPIDER; game++)
				locks.append(", ").append(game).append(f.getGameLocked(game) ? " locked" : " open");
			fields = "FOODIMAL SELECTOR selection " + f.getCurrentGameSelection() + locks;
			m = f;
		} else if (id == TickleStatusMessage.ID) {
			final TickleStatusMessage t = new TickleStatusMessage();
			t.unpack(data);
			fields = "TICKLE STATUS meter " + t.getMeterPercent();
			m = t;
		} else if (id == MatchimalStatusMessage.ID) {
			final MatchimalStatusMessage t = new MatchimalStatusMessage();
			t.unpack(data);
			fields = "MATCHIMAL STATUS score " + t.getScore();
			m = t;
		} else if (id == CheespiderStatusMessage.ID) {
			final CheespiderStatusMessage t = new CheespiderStatusMessage();
			t.unpack(data);
			fields = "CHEESPIDER STATUS meter " + t.getMeterPercent();
			m = t;
		} else {
			// An unknown ID still gets a Message that carries it, so received records it.
			m = new Message(0) {
				protected void read() {}
				protected void write() {}
			};
			m.setID(id);
			fields = "MESSAGE " + id;
		}
		// Only PLAY MEDIA and JUMP TITLE lines end with the playlist now playing, for example ";
		// plays 0" after a jump to any title but the game's.
		say("got " + m.getID() + " " + fields + (m instanceof PlayMediaMessage || m instanceof JumpTitleMessage ? "; plays " + playlist : ""));
		return m;
	}

	private static void say(String s) {
		System.out.println("DISC PLAYER " + s);
	}

	/** Runs until Enter. */
	public static void main(String[] args) throws Exception {
		final DiscPlayer player = new DiscPlayer();
		player.open();
		// Blocks until a byte arrives on standard input, which Enter supplies, then says goodbye
		// and stops.
		System.in.read();
		player.close();
	}
}
