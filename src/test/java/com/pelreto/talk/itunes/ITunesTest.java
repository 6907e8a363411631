package com.pelreto.talk.itunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelreto.talk.Chatter;
import com.pelreto.talk.ChatterHandler;
import com.pelreto.talk.Conversation;
import com.pelreto.talk.Message;
import com.pelreto.talk.Talk;
import com.pelreto.talk.net.GET;
import com.pelreto.talk.net.HTTPRequest;
import com.pelreto.talk.net.HTTPRequestAdapter;
import com.pelreto.talk.net.HTTPResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import mediaserver.MediaServer;

import org.junit.Test;

/**
 * The remote-control bridge pairs with the media-server stand-in, logs in, lists its songs and
 * plays, pauses and seeks one for a Talk peer that sends MITUNES requests (loopback and lo, set by
 * surefire).
 */
public class ITunesTest {
	/** 0 when the peer's chatter is connected, then the port of each peer it hears of */
	private final BlockingQueue<Integer> peers = new LinkedBlockingQueue<>();
	private final BlockingQueue<MITUNES> replies = new LinkedBlockingQueue<>();
	private final Chatter peer = Chatter.newInstance("peer");

	@Test
	public void bridgeDrivesTheMediaServerForATalkPeer() throws Exception {
		final String id = "-" + ProcessHandle.current().pid();
		final MediaServer server = new MediaServer("Library" + id, "Remote" + id);
		final ITunes bridge = ITunes.newInstance("Remote" + id);
		final BlockingQueue<ITunesEvent> events = new LinkedBlockingQueue<>();
		final MediaServer.Memory memory = new MediaServer.Memory();
		Conversation conversation = null;
		try {
			server.open();
			bridge.open("bridge" + id, MediaServer.SYMBOLS, memory, events::add);
			final ITunesEvent login = events.poll(10, TimeUnit.SECONDS);
			assertTrue(login instanceof ITEVSessionEvent && ((ITEVSessionEvent) login).available);

			peer.open(new ChatterHandler() {
				public void attendance(String address, int port, int kind) {
					if (kind == 1) peers.add(port);
				}
				public void connection(int value) {
					if (value == 1) peers.add(0);
				}
				public void digest(byte[] data, int length) {
					if (Message.peek(data) == MITUNES.ID) {
						final MITUNES m = new MITUNES();
						m.unpack(data);
						replies.add(m);
					}
				}
			});
			assertEquals(Integer.valueOf(0), peers.poll(5, TimeUnit.SECONDS));
			conversation = Talk.discuss(peer, "bridge" + id);
			Integer proxy;
			do proxy = peers.poll(10, TimeUnit.SECONDS); while (proxy != null && proxy == peer.getPort());
			assertNotNull(proxy);

			// song 2 is "Harbour Lights", 212000 ms long; nothing plays yet
			status(m -> m.statusparameter == 0 && m.statusmediaduration == 0);
			send(MITUNES.REQUEST_PLAYBACK_ID, 0);
			status(m -> m.statusparameter == 1 && m.statusmediaduration == 212000 && m.statusmediatime > 200000);
			send(MITUNES.REQUEST_PLAYPAUSE, 0);
			status(m -> m.statusparameter == 0 && m.statusmediaduration == 212000);
			send(MITUNES.REQUEST_PLAYAT, 100000);
			status(m -> m.statusparameter == 0 && m.statusmediatime == 112000);
		} finally {
			if (conversation != null) conversation.end();
			peer.close();
			bridge.close();
			server.close();
		}
		assertEquals("Library" + id, memory.retrieve("pair.0.servicename"));
	}

	/** Two media servers paired with one remote: both pairings and services are saved, restored on reopening and saved again. */
	@Test
	public void reopeningKeepsEveryPairingAndService() throws Exception {
		final String id = "-" + ProcessHandle.current().pid();
		final MediaServer a = new MediaServer("LibraryA" + id, "Remote2" + id), b = new MediaServer("LibraryB" + id, "Remote2" + id);
		final MediaServer.Memory memory = new MediaServer.Memory();
		try {
			a.open();
			b.open();
			for (int round = 0; round < 2; round++) {
				final ITunes bridge = ITunes.newInstance("Remote2" + id);
				final BlockingQueue<ITunesEvent> events = new LinkedBlockingQueue<>();
				try {
					bridge.open("bridge2" + id, MediaServer.SYMBOLS, memory, events::add);
					for (int i = 0; i < 2; i++) {
						final ITunesEvent login = events.poll(10, TimeUnit.SECONDS);
						assertTrue("login " + i + " of round " + round, login instanceof ITEVSessionEvent && ((ITEVSessionEvent) login).available);
					}
				} finally {
					bridge.close();
				}
				assertTrue(memory.containsValue("LibraryA" + id) && memory.containsValue("LibraryB" + id));
			}
		} finally {
			a.close();
			b.close();
		}
	}

	/** HTTP messages read a body sent with them (header in any case), a plain resource and a GET's query. */
	@Test
	public void httpMessagesKeepBodiesAndQueries() throws Exception {
		final HTTPRequest request = new HTTPRequest(InetAddress.getLoopbackAddress());
		request.read(new ByteArrayInputStream("PUT /pair HTTP/1.1\r\nContent-Length: 5\r\n\r\nhello".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("hello", new String(request.getData(), StandardCharsets.US_ASCII));
		final HTTPResponse response = new HTTPResponse();
		response.read(new ByteArrayInputStream("HTTP/1.1 200 OK\r\nCONTENT-LENGTH:3\r\n\r\n\u00e9\u0001z".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("\u00e9\u0001z", new String(response.getData(), StandardCharsets.ISO_8859_1));
		assertEquals("login", new HTTPRequestAdapter(new HTTPRequest("GET", "/login", "HTTP/1.1")).action);

		final String[] query = new String[1];
		final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", x -> {
			query[0] = x.getRequestURI().getRawQuery();
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		http.start();
		final GET get = new GET();
		try {
			get.open(new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/songs?id=2"));
		} finally {
			get.close();
			http.stop(0);
		}
		assertEquals("id=2", query[0]);
	}

	private void send(int request, long time) {
		final MITUNES m = new MITUNES();
		m.request = request;
		m.requestparameter = 2;
		m.statusmediatime = time;
		final byte[] bytes = m.pack();
		peer.ingest(bytes, bytes.length);
	}

	/**
	 * Asks for song 2's playback status every 500 ms until a status 300 reply shows what is expected
	 * (the first asks may come before the bridge has listed the songs or heard of this peer).
	 */
	private void status(Predicate<MITUNES> expected) throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			final MITUNES m = new MITUNES();
			m.query = MITUNES.QUERY_PLAYBACK_STATUS;
			m.queryparameter = 2;
			final byte[] bytes = m.pack();
			peer.ingest(bytes, bytes.length);
			final MITUNES reply = replies.poll(500, TimeUnit.MILLISECONDS);
			if (reply != null && reply.status == MITUNES.STATUS_PLAYING && expected.test(reply))
				return;
		}
		throw new AssertionError("no such status");
	}
}
