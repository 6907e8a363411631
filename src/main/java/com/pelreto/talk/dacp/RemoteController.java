/*
 * Runs a remote-control client over multicast DNS and HTTP. open keeps the handler and store, then
 * starts the multicast listener and HTTP server; when the server reports CONNECTED, saved pairings
 * and services are reloaded and the remote is advertised. Multicast packets describing a service
 * become Registry entries that are connected to, creating a session that is reported with its
 * databases. Playback and database requests find a session by id and send a DAAP request to its
 * host and port, turning failures into session-ended events. close sends a goodbye record, saves
 * the Registry and shuts down.
 */
package com.pelreto.talk.dacp;

import com.pelreto.talk.daap.CMST;
import com.pelreto.talk.daap.MLITDB;
import com.pelreto.talk.daap.MLITITEM;
import com.pelreto.talk.daap.RQDatabases;
import com.pelreto.talk.daap.RQPlayItem;
import com.pelreto.talk.daap.RQPlayPause;
import com.pelreto.talk.daap.RQPlayStatusUpdate;
import com.pelreto.talk.daap.RQPlayingTime;
import com.pelreto.talk.daap.RQQuery;
import com.pelreto.talk.mdns.A;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.DNSPacket;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.MulticastHandler;
import com.pelreto.talk.mdns.NSEC;
import com.pelreto.talk.mdns.PTR;
import com.pelreto.talk.mdns.SRV;
import com.pelreto.talk.mdns.TXT;
import com.pelreto.talk.net.HTTPRequest;
import com.pelreto.talk.net.HTTPResponse;
import com.pelreto.talk.net.HTTPServer;
import com.pelreto.talk.net.HTTPServerHandler;
import com.pelreto.talk.net.Network;
import com.pelreto.x.DBG;
import com.pelreto.x.HEX;
import com.pelreto.x.Persistent;
import com.pelreto.x.Random;

import java.net.DatagramPacket;

/**
 * Provides an implementation for the RemoteController concrete type. It
 * advertises itself over multicast DNS as a touch-remote service, answers
 * pairing requests through its HTTP server and sends DACP requests to the
 * sessions it has connected to. To use an instance of this class an
 * application should;
 * <ul>
 * <li>call the {@link #open(Persistent,RemoteHandler)} method to start
 * operation and be notified of REV events</li>
 * <li>call the {@link #close()} method to withdraw the advertisement, save
 * state and release resources</li>
 * </ul>
 */
final class RemoteController extends Remote implements MulticastHandler,
		HTTPServerHandler {

	/**
	 * Upper bound that loadState applies to the stored pairings.length count; larger values are
	 * clamped down to it and negative ones up to 0.
	 */
	private static final int MAX_PAIRINGS = 2048;
	/**
	 * Same bound for the stored services.length count.
	 */
	private static final int MAX_SERVICES = 4096;
	private static final boolean VERBOSE = false;
	/**
	 * Body of a successful pairing reply; handle writes the pairing's 8-byte nonce into bytes 16
	 * to 23 before sending a copy.
	 */
	private static final byte[] PAIRING_RESPONSE_TEMPLATE = 
	{
		(byte) 99, (byte) 109, (byte) 112, (byte) 97, (byte) 0, (byte) 0,
		(byte) 0, (byte) 58, (byte) 99, (byte) 109, (byte) 112, (byte) 103,
		(byte) 0, (byte) 0, (byte) 0, (byte) 8, 
		
		(byte) 0, (byte) 0, (byte) 0, (byte) 0,
		(byte) 0, (byte) 0, (byte) 0, (byte) 1,
		
		(byte) 99, (byte) 109, (byte) 110, (byte) 109, (byte) 0, (byte) 0,
		(byte) 0, (byte) 22, (byte) 65, (byte) 100, (byte) 109, (byte) 105,
		(byte) 110, (byte) 105, (byte) 115, (byte) 116, (byte) 114, (byte) 97,
		(byte) 116, (byte) 111, (byte) 114, (byte) -30, (byte) -128, (byte) -103,
		(byte) 115, (byte) 32, (byte) 105, (byte) 80, (byte) 111, (byte) 100,
		(byte) 99, (byte) 109, (byte) 116, (byte) 121, (byte) 0, (byte) 0,
		(byte) 0, (byte) 4, (byte) 105, (byte) 80, (byte) 111, (byte) 100
	};

	/**
	 * Receives all REV events; set by open and cleared by close, and every notification checks it
	 * for null first.
	 */
	private RemoteHandler handler;
	/**
	 * Key-value store for pairings and services; when null, loadState and saveState do nothing.
	 */
	private Persistent store;
	private final Multicast multicast = Multicast.newInstance("Remote");
	private final HTTPServer server = new HTTPServer();
	/**
	 * Single DNS label used as both the instance name and the host name in the advertised records.
	 */
	private final String name;

	RemoteController(final String n) throws IllegalArgumentException {
		super();
		// A dot would split the name across DNS labels, so "den" is accepted and advertised as
		// den._touch-remote._tcp.local and den.local, while "a.b" throws.
		if (n != null && n.indexOf('.') != -1) {
			throw new IllegalArgumentException();
		}
		String s = null;
		// Without a name, an RC- prefix plus the hex form of 8 random bytes is used.
		if (n == null) {
			final byte[] b = new byte[8];
			Random.next(b);
			final StringBuffer sb = new StringBuffer(256);
			sb.append("RC");
			sb.append("-");
			sb.append(HEX.toHex(b));
			s = sb.toString();
		} else {
			s = n;
		}
		name = s;
	}

	/*
	 * ------------------------------------------------------------------------
	 * PERSISTENT
	 * ------------------------------------------------------------------------
	 */
	private void loadState() {
		if (store != null) {
			try {
				// Pairings are read from pairings.length and the pair.<i>.servicename, pairingcode
				// and guid keys, the layout saveState writes.
				final String count = store.retrieve("pairings.length");
				if (count != null) {
					// A stored count of 5000 becomes 2048 and -3 becomes 0; a non-numeric count or
					// a failing entry ends this block, keeping the pairs already added.
					int length = Integer.parseInt(count);
					length = Math.max(length, 0);
					length = Math.min(length, MAX_PAIRINGS);
					for (int i = 0; i < length; i++) {
						final String serviceName = store
								.retrieve("pair." + i + ".servicename");
						final String pairingCode = store
								.retrieve("pair." + i + ".pairingcode");
						final String guid = store.retrieve("pair." + i + ".guid");
						final ServiceId si = new ServiceId(pairingCode,
								serviceName, guid);
						DBG.msg("RETRIEVE "
								+ si);
						Registry.addPair(si);
					}
				}
			} catch (final Exception e) {
				DBG.msg(e);
			}
			/*
			 * --------------------------------------------------------------------
			 * RETRIEVE SERVICES AND CONNECT TO THEM IF WE SAVED ANY WITHOUT
			 * KICKING MDNS BUT CONNECT DIRECTLY
			 * --------------------------------------------------------------------
			 */
			try {
				// Services are read in a separate try, so a failure among the pairings does not
				// stop them; each is registered and passed to connectService without waiting for a
				// multicast announcement.
				final String count = store.retrieve("services.length");
				if (count != null) {
					int length = Integer.parseInt(count);
					length = Math.max(length, 0);
					length = Math.min(length, MAX_SERVICES);
					for (int i = 0; i < length; i++) {
						final String serviceName = store
								.retrieve("service." + i + ".name");
						final String target = store.retrieve("service." + i + ".target");
						final String storedPort = store.retrieve("service." + i + ".port");
						final String storedTtl = store.retrieve("service." + i + ".ttl");
						// A missing or non-numeric port or ttl throws here and ends the loop at
						// this entry.
						final int port = Integer.parseInt(storedPort);
						final int ttl = Integer.parseInt(storedTtl);
						final Service s = new Service(serviceName, target, port, ttl);
						DBG.msg("RETRIEVE "
								+ s);
						Registry.addService(s);
						connectService(s);
					}
				}
			} catch (final Exception e) {
				DBG.msg(e);
			}
			/*
			 * --------------------------------------------------------------------
			 * PRUNE THE REGISTRY AND WIPE THE STORED STATE
			 * --------------------------------------------------------------------
			 */
			Registry.prune();
			store.clear();
		}
	}

	private void saveState() {
		if (store != null) {
			// Clearing first removes keys left from an earlier, longer list, so the stored keys
			// match the new lengths.
			store.clear();
			final ServiceId[] pairs = Registry.getPairs();
			if (pairs != null) {
				store.store("pairings.length", ""
						+ pairs.length);
				for (int i = 0; i < pairs.length; i++) {
					ServiceId si = pairs[i];
					// Null entries are written as placeholders so every index below the stored
					// length has its keys.
					if (si == null) {
						si = new ServiceId("NULL-SERVICE", "NULL-PAIRINGCODE");
					}
					store.store("pair." + i + ".servicename", si.name);
					store.store("pair." + i + ".pairingcode", si.pairingCode);
					store.store("pair." + i + ".guid", si.hex);
					DBG.msg("STORE " + si);
				}
			}
			final Service[] services = Registry.getServices();
			if (services != null) {
				store.store("services.length", ""
						+ services.length);
				for (int i = 0; i < services.length; i++) {
					Service s = services[i];
					// The placeholder keeps the index sequence unbroken; its port and ttl of -1
					// are written as text.
					if (s == null) {
						s = new Service("NULL-SERVICE", "NULL_TARGET", -1, -1);
					}
					store.store("service." + i + ".name", s.name);
					store.store("service." + i + ".target", s.target);
					store.store("service." + i + ".port", ""
							+ s.port);
					store.store("service." + i + ".ttl", ""
							+ s.ttl);
					DBG.msg("STORE " + s);
				}
			}
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * EVENT NOTIFICATION
	 * ------------------------------------------------------------------------
	 */
	private void notifySessionStarted(final int sessionId) {
		if (handler != null) {
			final REVSessionEvent se = new REVSessionEvent(this, sessionId, true);
			handler.handle(se);
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * PLAYBACK REQUESTS
	 * ------------------------------------------------------------------------
	 */
	@Override
	public final void queryPlaybackStatus(final int sessionId, final int databaseId) {
		// An unknown session id does nothing; any exception from the request is reported to the
		// handler as the session ending.
		try {
			final Session s = Registry.getSession(sessionId);
			if (s != null) {
				final RQPlayStatusUpdate psu = new RQPlayStatusUpdate(s.host,
						s.port, s.sessionId, databaseId);
				psu.invoke();
				// A playback event is sent only when the reply carried a CMST block.
				final CMST cmst = psu.getCMST();
				if (handler != null) {
					if (cmst != null) {
						final REVPlaybackEvent pe = new REVPlaybackEvent(this,
								sessionId, databaseId, cmst);
						handler.handle(pe);
					}
				}
			}
		} catch (final Exception e) {
			notifySessionEnded(sessionId);
		}
	}

	@Override
	public final void requestPlayingTime(final int sessionId, final int databaseId,
			final long trackTime) {
		// Same lookup and failure handling as queryPlaybackStatus, but the reply is not read and
		// nothing is reported on success.
		try {
			final Session s = Registry.getSession(sessionId);
			if (s != null) {
				final RQPlayingTime pt = new RQPlayingTime(s.host, s.port,
						s.sessionId, databaseId, trackTime);
				pt.invoke();
			}
		} catch (final Exception e) {
			notifySessionEnded(sessionId);
		}
	}

	@Override
	public final void requestPlayPause(final int sessionId, final int databaseId) {
		// Nothing is reported on success; a failure is reported as the session ending.
		try {
			final Session s = Registry.getSession(sessionId);
			if (s != null) {
				final RQPlayPause pp = new RQPlayPause(s.host, s.port,
						s.sessionId, databaseId);
				pp.invoke();
			}
		} catch (final Exception e) {
			notifySessionEnded(sessionId);
		}
	}

	private void notifyPlayback(final int sessionId, final int databaseId,
			final CMST cmst) {
		if (handler != null) {
			if (cmst != null) {
				final REVPlaybackEvent pe = new REVPlaybackEvent(this,
						sessionId, databaseId, cmst);
				handler.handle(pe);
			}
		}
	}

	@Override
	public final void requestPlayItem(final int sessionId, final int databaseId, final String item) {
		// The item string is passed to RQPlayItem as given; a failure is reported as the session
		// ending.
		try {
			final Session s = Registry.getSession(sessionId);
			if (s != null) {
				final RQPlayItem pi = new RQPlayItem(s.host, s.port,
						s.sessionId, databaseId, item);
				pi.invoke();
			}
		} catch (final Exception e) {
			notifySessionEnded(sessionId);
		}
	}

	private void notifyItems(final int sessionId, final int databaseId,
			final MLITITEM[] items) {
		if (handler != null) {
			for (int i = 0; items != null && i < items.length; i++) {
				final MLITITEM item = items[i];
				if (item != null) {
					final REVItemEvent iu = new REVItemEvent(this, sessionId, databaseId, item);
					handler.handle(iu);
				}
			}
		}
	}

	private void notifyDatabases(final int sessionId, final RQDatabases db) {
		if (handler != null) {
			final MLITDB[] dbs = db.getDatabases();
			for (int i = 0; dbs != null && i < dbs.length; i++) {
				final MLITDB d = dbs[i];
				if (d != null) {
					final REVDatabaseEvent de = new REVDatabaseEvent(this,
							sessionId, d);
					handler.handle(de);
				}
			}
		}
	}

	/*
	 * ----------------------------------------------------------------------------
	 * SERVICE CONNECTION
	 * ----------------------------------------------------------------------------
	 */
	private void connectService(final Service s) {
		try {
			// One session per service name, so a service seen again, from a packet or from
			// storage, is not connected twice.
			if (!Registry.hasSession(s.name)) {
				// createSession may return null, in which case nothing is registered or reported.
				final Session session = Factory.createSession(s.name);
				if (session != null) {
					// The session is registered before the database request so later lookups by id
					// can find it; an exception from db.invoke is only logged.
					Registry.addSession(session);
					final RQDatabases db = new RQDatabases(session.host,
							session.port, session.sessionId);
					db.invoke();
					/*
					 * -------------------------------------
					 * START CONTENT NOW THAT WE ARE CONNECTED
					 * -------------------------------------
					 */
					int id = session.sessionId;
					if (handler != null) {
						final REVSessionEvent se = new REVSessionEvent(this, id,
								true);
						handler.handle(se);
					}
					id = session.sessionId;
					if (handler != null) {
						final MLITDB[] dbs = db.getDatabases();
						for (int i = 0; dbs != null && i < dbs.length; i++) {
							final MLITDB d = dbs[i];
							if (d != null) {
								final REVDatabaseEvent de = new REVDatabaseEvent(
										this, id, d);
								handler.handle(de);
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			DBG.msg(e);
		}
	}

	private void advertise() {
		DBG.msg("Remote.register");
		try {
			// The A record carries this host's local address; a failure here or while building the
			// records is only logged and nothing is sent.
			final String address = Network.getLocalAddress().getHostAddress();
			// Authoritative response announcing the remote: the enumeration PTR, instance PTR, SRV
			// and TXT as answers, with A and two NSEC records as additionals.
			final DNSMessage m = new DNSMessage();
			m.setResponse();
			m.setStandardQuery();
			m.setAuthoritativeAnswer(true);
			final String fqn = name + ".local";
			final TXT txt = new TXT();
			// For name "den" the instance name is den._touch-remote._tcp.local and the host name
			// den.local.
			txt.setName(new StringBuffer(256).append(name)
					.append("._touch-remote._tcp.local").toString());
			txt.setCacheFlush(true);
			txt.setStrings(new String[] {
					"DvNm=" + name,
					"DvTy=JAVA", "RemN=REMOTE", "RemV=10000", "txtvers=1",
					"Pair=0BDBAC8B18493ACA" });
			final PTR ptr1 = new PTR();
			ptr1.setName("_services._dns-sd._udp.local");
			ptr1.setDomainName("_touch-remote._tcp.local");
			final PTR ptr2 = new PTR();
			ptr2.setName("_touch-remote._tcp.local");
			ptr2.setDomainName(new StringBuffer(256).append(name)
					.append("._touch-remote._tcp.local").toString());
			final SRV srv = new SRV();
			srv.setName(name +
					"._touch-remote._tcp.local");
			srv.setCacheFlush(true);
			srv.setTTL(120);
			srv.setPriority(0);
			srv.setWeight(0);
			// The SRV port is the HTTP server's port, where pairing requests are answered by
			// handle.
			srv.setPort(server.getPort());
			srv.setTarget(fqn);
			m.addAnswer(txt);
			m.addAnswer(ptr1);
			m.addAnswer(ptr2);
			m.addAnswer(srv);
			final A a = new A();
			a.setName(fqn);
			a.setCacheFlush(true);
			a.setTTL(120);
			a.setAddress(address);
			final NSEC nsec1 = new NSEC();
			nsec1.setName(fqn);
			nsec1.setCacheFlush(true);
			nsec1.setTTL(120);
			nsec1.setNextDomainName(fqn);
			// The NSEC records are sent with empty remainder data.
			nsec1.setRemainder(new byte[] {});
			final NSEC nsec2 = new NSEC();
			nsec2.setName(name +
					"._touch-remote._tcp.local");
			nsec2.setCacheFlush(true);
			nsec2.setTTL(120);
			nsec2.setNextDomainName(name +
					"._touch-remote._tcp.local");
			nsec2.setRemainder(new byte[] {});
			m.addAdditional(a);
			m.addAdditional(nsec1);
			m.addAdditional(nsec2);
			// Sent twice in a row; mDNS runs over UDP, where a single packet can be lost.
			Multicast.send(m);
			Multicast.send(m);
		} catch (final Exception e) {
			DBG.msg(e);
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * DATABASE SERVICES
	 * ------------------------------------------------------------------------
	 */
	@Override
	public final void queryDatabase(final int sessionId, final int databaseId) {
		try {
			final Session s = Registry.getSession(sessionId);
			if (s != null) {
				// Asks for the listed fields of the music items in the given database; each
				// non-null item returned becomes one REVItemEvent.
				final RQQuery iq = new RQQuery(s.host, s.port, s.sessionId,
						databaseId, "music",
						"dmap.itemid,dmap.itemname,dmap.persistentid,"
								+ "daap.songalbum,daap.songalbumid,daap.songartist,"
								+ "daap.songyear,daap.songsize,daap.songtime,"
								+ "daap.songformat");
				iq.invoke();
				final MLITITEM[] items = iq.getItems();
				if (handler != null) {
					for (int j = 0; items != null && j < items.length; j++) {
						final MLITITEM item = items[j];
						if (item != null) {
							final REVItemEvent iu = new REVItemEvent(this,
									sessionId, databaseId, item);
							handler.handle(iu);
						}
					}
				}
			}
		} catch (final Exception e) {
			notifySessionEnded(sessionId);
		}
	}

	private void notifySessionEnded(final int sessionId) {
		// Handler exceptions are caught here, so a failing handler cannot escape from the catch
		// blocks that call this.
		try {
			if (handler != null) {
				final REVSessionEvent sc = new REVSessionEvent(this, sessionId,
						false);
				handler.handle(sc);
			}
		} catch (final Exception e) {
			DBG.msg(e);
		}
	}

	private void unadvertise() {
		final DNSMessage m = new DNSMessage();
		try {
			m.setResponse();
			m.setAuthoritativeAnswer(false);
			m.setStandardQuery();
			final PTR ptr = new PTR();
			ptr.setCacheFlush(true);
			ptr.setTTL(0);
			ptr.setName("_touch-remote._tcp.local");
			ptr.setDomainName(new StringBuffer(256).append(name).append(
					"._touch-remote._tcp.local").toString());
			m.addAnswer(ptr);
			Multicast.send(m);
			Multicast.send(m);
		} catch (final Exception e) {
			DBG.msg(e);
		}
		DBG.msg("Remote.unregister");
	}

	/*
	 * ------------------------------------------------------------------------
	 * LIFECYCLE
	 * ------------------------------------------------------------------------
	 */
	/**
	 * Withdraws the advertisement, saves state and frees up any used
	 * resources. No events are delivered to the handler after it is closed.
	 */
	public final void close() {
		// A PTR with TTL 0 tells listeners to drop the instance record; a failure while sending it
		// is logged and does not stop shutdown.
		try {
			final DNSMessage m = new DNSMessage();
			try {
				m.setResponse();
				m.setAuthoritativeAnswer(false);
				m.setStandardQuery();
				final PTR ptr = new PTR();
				ptr.setCacheFlush(true);
				ptr.setTTL(0);
				ptr.setName("_touch-remote._tcp.local");
				ptr.setDomainName(name +
						"._touch-remote._tcp.local");
				m.addAnswer(ptr);
				Multicast.send(m);
				Multicast.send(m);
			} catch (final Exception e) {
				DBG.msg(e);
			}
			DBG.msg("Remote.unregister");
			// saveState must run before Registry.clear, which would otherwise leave nothing to
			// save.
			saveState();
			server.close();
			multicast.close();
			Registry.clear();
		} catch (final Exception e) {
			DBG.msg(e);
		}
		// Set outside the try, so it is cleared even when shutdown throws.
		handler = null;
		DBG.msg("Remote.close");
	}

	/**
	 * Called to indicate that the Multicast instance contained in this client
	 * is connected. Nothing is done here.
	 * 
	 * @param engine
	 *            the multicast instance initializing
	 */
	public final void multicastconnected(final Multicast engine) {
	}

	/**
	 * Decodes a received multicast DNS packet and, if it describes a service,
	 * registers that service under the sender's address and connects to it.
	 * 
	 * @param datagram
	 *            the received packet
	 */
	public final void multicastpacket(final DatagramPacket datagram) {
		try {
			final DNSPacket dnsp = new DNSPacket();
			// Only the first getLength() bytes of the buffer belong to this packet.
			dnsp.unpack(datagram.getData(), datagram.getLength());
			final DNSMessage dns = new DNSMessage();
			dns.unfold(dnsp);
			/*
			 * --------------------------------------------------------------------
			 * ASK FACTORY FOR SERVICE, NULL IF THERE IS NONE
			 * --------------------------------------------------------------------
			 */
			final Service s = Factory.createService(dns);
			if (s != null) {
				/*
				 * --------------------------------------------------------------------
				 * USE THE TARGET STRING TO STORE THE IP ADDRESS
				 * --------------------------------------------------------------------
				 */
				final Service resolved = new Service(s.name, datagram
						.getAddress().getHostAddress(), s.port, s.ttl);
				Registry.addService(resolved);
				connectService(resolved);
			}
		} catch (final Exception e) {
			DBG.msg(e);
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * HTTP SERVER HANDLER
	 * ------------------------------------------------------------------------
	 */
	/**
	 * Handles HTTP server connection events; type 1 loads the saved state and
	 * then advertises the remote.
	 * 
	 * @param type
	 *            connection event type receieved
	 */
	public final void httpconnection(final int type) {
		// Only CONNECTED acts: loadState runs first so stored services are connected before the
		// advertisement goes out, and advertise reads the server's port for the SRV record.
		switch (type) {
		case CONNECTED:
			loadState();
			advertise();
			break;
		default:
			break;
		}
	}

	/**
	 * Invoked throughout the application life for each request recieved by an
	 * instance
	 * 
	 * @param request
	 *            message
	 * @return response message
	 */
	public final HTTPResponse handle(final HTTPRequest request) {
		// Any request that Factory.createPairing does not turn into a pairing gets 501; an
		// exception while pairing gets 500.
		HTTPResponse response = new HTTPResponse("HTTP/1.1", 501, "Not Implemented");
		try {
			final ServiceId pair = Factory.createPairing(request);
			if (pair != null) {
				// The new pairing is kept in the Registry and written out by saveState at close.
				Registry.addPair(pair);
				System.arraycopy(pair.nonce, 0, PAIRING_RESPONSE_TEMPLATE, 16, 8);
				final byte[] pairingData = new byte[PAIRING_RESPONSE_TEMPLATE.length];
				// The body is a fresh copy, so a later pairing writing its nonce into the template
				// does not change this response's data.
				System.arraycopy(PAIRING_RESPONSE_TEMPLATE, 0, pairingData, 0, PAIRING_RESPONSE_TEMPLATE.length);
				response = new HTTPResponse("HTTP/1.1", 200, "OK");
				response.setData(pairingData);
			}
		} catch (final Exception e) {
			response = new HTTPResponse("HTTP/1.1", 500, "Internal Server Error");
			DBG.msg(e);
		}
		return response;
	}

	@Override
	public final void open(final Persistent persistent, final RemoteHandler remoteHandler) {
		DBG.msg("Remote.open");
		// store and handler are set before the server opens because its CONNECTED event triggers
		// loadState, which uses both.
		store = persistent;
		handler = remoteHandler;
		try {
			// Drops sessions, services and pairings left from earlier use; an exception while
			// opening is only logged.
			Registry.clear();
			multicast.open(this);
			server.open(this);
		} catch (final Exception e) {
			DBG.msg(e);
		}
	}
}
