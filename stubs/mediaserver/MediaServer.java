// Stand-in for a media server, a host program (a music library that a remote control drives): it
// pairs with the remote named to it, advertises its DAAP service over mDNS and answers the DAAP
// requests from its own small song list, keeping its play state. Loopback only. Its main also
// plays the bridge's caller: it opens the remote-control bridge with a simple BackingStore and
// Persistent, so that one command shows the pairing, the login and the song list.
package mediaserver;

import com.pelreto.talk.itunes.ITunes;
import com.pelreto.talk.mdns.A;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.DNSPacket;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.MulticastHandler;
import com.pelreto.talk.mdns.PTR;
import com.pelreto.talk.mdns.Record;
import com.pelreto.talk.mdns.SRV;
import com.pelreto.x.BackingStore;
import com.pelreto.x.HEX;
import com.pelreto.x.Persistent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class MediaServer implements MulticastHandler, HttpHandler {
	/** The songs, item ids 1, 2, 3 in one database of id 1, and their lengths in ms. */
	public static final String[] SONGS = { "Morning Rain", "Harbour Lights", "Slow River" };
	public static final int[] LENGTHS = { 185000, 212000, 247000 };

	/** A simple BackingStore for the bridge's caller: a handle is a song's item id. */
	public static final BackingStore SYMBOLS = handle -> handle >= 1 && handle <= SONGS.length ? SONGS[(int) handle - 1] : null;

	/** A simple Persistent for the bridge's caller: it keeps the values in memory. */
	public static final class Memory extends HashMap<String, String> implements Persistent {
		public void store(String key, String value) { put(key, value); }
		public String retrieve(String key) { return get(key); }
	}

	private final String service, remote;
	private final Multicast multicast = Multicast.newInstance("MediaServer");
	private final CountDownLatch joined = new CountDownLatch(1);
	private HttpServer http;
	private String guid;
	private int session;
	private int song = -1;
	private boolean playing;
	private long position, since;

	/** service: the name it advertises and pairs under; remote: the name of the remote it pairs with. */
	public MediaServer(String service, String remote) {
		this.service = service;
		this.remote = remote;
	}

	public void open() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		multicast.open(this);
		joined.await(5, TimeUnit.SECONDS);
		say("DAAP service " + service + " on " + http.getAddress() + ", songs " + Arrays.toString(SONGS));
	}

	public void close() {
		multicast.close();
		http.stop(0);
	}

	public void multicastconnected(Multicast m) {
		joined.countDown();
	}

	/** The remote's advertisement (its HTTP port in the SRV) starts the pairing. */
	public void multicastpacket(DatagramPacket datagram) {
		try {
			if (guid != null || !datagram.getAddress().isLoopbackAddress())
				return;
			final DNSPacket packet = new DNSPacket();
			packet.unpack(datagram.getData(), datagram.getLength());
			final DNSMessage message = new DNSMessage();
			message.unfold(packet);
			for (Record r : message.getAnswers())
				if (r instanceof SRV && r.getTTL() > 0 && (remote + "._touch-remote._tcp.local").equals(r.getName()))
					pair(datagram.getAddress().getHostAddress(), ((SRV) r).getPort());
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/** Asks the remote to pair, keeps the guid it gives (its cmpg tag), then advertises DAAP. */
	private void pair(String host, int port) throws IOException {
		final byte[] body;
		try (InputStream in = new URL("http://" + host + ":" + port + "/pair?pairingcode=" + (1000 + new java.util.Random().nextInt(9000))
				+ "&servicename=" + service).openStream()) {
			body = in.readAllBytes();
		}
		for (int i = 8; i + 8 <= body.length; i += 8 + ByteBuffer.wrap(body, i + 4, 4).getInt())
			if (new String(body, i, 4, StandardCharsets.US_ASCII).equals("cmpg"))
				guid = HEX.toHex(Arrays.copyOfRange(body, i + 8, i + 16));
		say("PAIRED with " + remote + " at " + host + ":" + port + ", guid " + guid);
		final DNSMessage m = new DNSMessage();
		m.setResponse();
		m.setStandardQuery();
		m.setAuthoritativeAnswer(true);
		final PTR ptr = new PTR();
		ptr.setName("_touch-able._tcp.local");
		ptr.setDomainName(service + "._touch-able._tcp.local");
		final SRV srv = new SRV();
		srv.setName(service + "._touch-able._tcp.local");
		srv.setTTL(120);
		srv.setPort(http.getAddress().getPort());
		srv.setTarget(service + ".local");
		final A a = new A();
		a.setName(service + ".local");
		a.setTTL(120);
		a.setAddress(http.getAddress().getAddress().getHostAddress());
		m.addAnswer(ptr);
		m.addAnswer(srv);
		m.addAdditional(a);
		Multicast.send(m);
		Multicast.send(m);
	}

	/** The DAAP requests: login with the paired guid, then the database, its songs and the player. */
	public void handle(HttpExchange x) throws IOException {
		final String path = x.getRequestURI().getPath();
		final Map<String, String> q = new HashMap<>();
		if (x.getRequestURI().getRawQuery() != null)
			for (String kv : x.getRequestURI().getRawQuery().split("&"))
				q.put(kv.substring(0, Math.max(0, kv.indexOf('='))), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		byte[] body = null;
		int code = 204;
		synchronized (this) {
			if (path.equals("/login")) {
				if (guid != null && ("0x" + guid).equalsIgnoreCase(q.get("pairing-guid"))) {
					session = 1 + new java.util.Random().nextInt(1 << 30);
					body = tag("mlog", tag("mstt", num(200, 4)), tag("mlid", num(session, 4)));
				} else
					code = 403;
			} else if (session == 0 || !String.valueOf(session).equals(q.get("session-id")))
				code = 403;
			else if (path.equals("/databases"))
				body = tag("avdb", tag("mstt", num(200, 4)), tag("mlcl", tag("mlit", tag("miid", num(1, 4)), tag("mper", num(1, 8)),
						tag("minm", service.getBytes(StandardCharsets.UTF_8)), tag("mimc", num(SONGS.length, 4)), tag("mctc", num(1, 4)))));
			else if (path.equals("/databases/1/items")) {
				final byte[][] items = new byte[SONGS.length][];
				for (int i = 0; i < SONGS.length; i++)
					items[i] = tag("mlit", tag("mikd", num(2, 1)), tag("miid", num(i + 1, 4)), tag("minm", SONGS[i].getBytes(StandardCharsets.UTF_8)),
							tag("mper", num(i + 1, 8)), tag("astm", num(LENGTHS[i], 4)));
				body = tag("adbs", tag("mstt", num(200, 4)), tag("mlcl", items));
			} else if (path.equals("/ctrl-int/1/playstatusupdate")) {
				final long at = elapsed();
				body = tag("cmst", tag("mstt", num(200, 4)), tag("caps", num(song < 0 ? 2 : playing ? 4 : 3, 1)),
						tag("cant", num(song < 0 ? 0 : LENGTHS[song] - at, 4)), tag("cast", num(song < 0 ? 0 : LENGTHS[song], 4)), tag("asai", num(1, 8)));
			} else if (path.equals("/ctrl-int/1/cue") && "clear".equals(q.get("command"))) {
				song = -1;
				playing = false;
			} else if (path.equals("/ctrl-int/1/cue") && "play".equals(q.get("command"))) {
				song = Arrays.asList(SONGS).indexOf(String.valueOf(q.get("query")).replaceAll("^'dmap\\.itemname:(.*)'$", "$1"));
				playing = song >= 0;
				position = 0;
				since = System.currentTimeMillis();
			} else if (path.equals("/ctrl-int/1/playpause") && song >= 0) {
				position = elapsed();
				since = System.currentTimeMillis();
				playing = !playing && position < LENGTHS[song];
			} else if (path.equals("/ctrl-int/1/setproperty") && song >= 0 && q.containsKey("dacp.playingtime")) {
				position = Math.max(0, Math.min(LENGTHS[song], Long.parseLong(q.get("dacp.playingtime"))));
				since = System.currentTimeMillis();
			} else if (!path.startsWith("/ctrl-int/1/"))
				code = 404;
			code = body != null ? 200 : code;
			say(x.getRequestURI() + " -> " + code + (song < 0 ? ", nothing playing"
					: ", " + (playing ? "playing " : "paused ") + SONGS[song] + " at " + elapsed() + " ms"));
		}
		x.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
			x.getResponseBody().write(body);
		x.close();
	}

	/** ms played of the current song; a song that reaches its end stops there. */
	private long elapsed() {
		if (song < 0)
			return 0;
		final long at = Math.min(LENGTHS[song], position + (playing ? System.currentTimeMillis() - since : 0));
		if (at == LENGTHS[song] && playing) {
			playing = false;
			position = at;
		}
		return at;
	}

	/** A DMAP tag: 4-character name, 4-byte length, then the value or the tags it contains. */
	private static byte[] tag(String name, byte[]... parts) {
		int n = 0;
		for (byte[] p : parts)
			n += p.length;
		final ByteBuffer b = ByteBuffer.allocate(8 + n).put(name.getBytes(StandardCharsets.US_ASCII)).putInt(n);
		for (byte[] p : parts)
			b.put(p);
		return b.array();
	}

	private static byte[] num(long v, int width) {
		final byte[] b = new byte[width];
		for (int i = width - 1; i >= 0; i--, v >>= 8)
			b[i] = (byte) v;
		return b;
	}

	private static void say(String s) {
		System.out.println("MEDIA SERVER " + s);
	}

	/** Runs until Enter: this media server, and the bridge as "Remote" on the Talk topic "itunes-bridge". */
	public static void main(String[] args) throws Exception {
		final MediaServer server = new MediaServer("Library", "Remote");
		server.open();
		final ITunes bridge = ITunes.newInstance("Remote");
		bridge.open("itunes-bridge", SYMBOLS, new Memory(), event -> System.out.println("BRIDGE " + event));
		System.in.read();
		bridge.close();
		server.close();
	}
}
