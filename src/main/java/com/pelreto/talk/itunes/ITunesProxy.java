/*
 * Bridges a DACP remote and a UDP socket for an ITunesImpl listener. Remote events arrive through
 * handle and fill an ITunesRegistry with sessions, databases and items. The play, pause, seek and
 * status calls find an item's database by its label and forward a request to the Remote. A daemon
 * worker thread, started by open and stopped by close, owns a datagram socket: it recreates the
 * socket after errors and hands each received packet to the listener, while broadcast sends to
 * every acknowledged subscriber except this proxy's own endpoint. State shared with the worker is
 * guarded by the proxy's own monitor, and open may be called again after close.
 */
package com.pelreto.talk.itunes;

import com.pelreto.talk.Participant;
import com.pelreto.talk.dacp.REVDatabaseEvent;
import com.pelreto.talk.dacp.REVItemEvent;
import com.pelreto.talk.dacp.REVPlaybackEvent;
import com.pelreto.talk.dacp.REVSessionEvent;
import com.pelreto.talk.dacp.Remote;
import com.pelreto.talk.dacp.RemoteEvent;
import com.pelreto.talk.dacp.RemoteHandler;
import com.pelreto.talk.net.Network;
import com.pelreto.x.DBG;
import com.pelreto.x.Persistent;
import com.pelreto.x.Work;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as Participant through getAddress and getPort, as RemoteHandler through handle, and as
 * the worker thread's Runnable through run.
 */
final class ITunesProxy 
implements Participant, RemoteHandler, Runnable {
    
    private final ITunesRegistry registry = new ITunesRegistry();
    /**
     * Endpoints that acknowledged presence, held in a raw HashSet guarded by its own monitor
     * rather than the proxy's, and copied to an array before any send.
     */
    private final Set subscribers = new HashSet();
    private final String name;
    private final Work work = new Work("ITunesProxy");
    /**
     * Wait between failed socket creations: 15 * 1000 = 15000 ms.
     */
    private final static long retryDelayMs = 15 * 1000l;
    private final Remote remote;
    
    /**
     * Starts true so the first open passes its state check; it is read and written only under the
     * proxy's monitor, and the worker loop exits once it is true.
     */
    private boolean stopped = true;
    /**
     * Set by open and cleared by close; the worker and the event handlers skip their callbacks
     * while it is null.
     */
    private ITunesImpl listener;
    private Thread worker;
    private DatagramSocket socket;
    /**
     * Address and ephemeral port of the current socket, set by createSocket; it is null until a
     * socket exists and is reset by open.
     */
    private Endpoint localEndpoint;
    
    ITunesProxy(final String name) {
        // The raw name goes to Remote.newInstance, while the decorated form names the worker
        // thread and the debug messages.
        this.name = "ITunesProxy[" + name + "]";
        remote = Remote.newInstance(name);
        
    }

    /**
     * The database is stored even when its session is unknown, but queryDatabase is sent only when
     * the session is already registered, so a database reported before its session gets no query
     * here.
     */
    private void onDatabaseEvent(final REVDatabaseEvent rev) {
        final Database d = new Database(rev.databaseID, rev.databaseName, 
                rev.sessionID);
        registry.putDatabase(d.boxedId, d);
        final Session s = registry.getSession(new Integer(d.sessionId));
        
        if (s != null) {
            remote.queryDatabase(s.id, d.id);
        }
    }
    
    /**
     * Items are keyed by item id, so a later event with the same id replaces the earlier item,
     * label included.
     */
    private void onItemEvent(final REVItemEvent rev) {
        final Item i = new Item(rev.itemID, rev.itemKind, rev.itemName,
                rev.databaseID);
        
        registry.putItem(i.boxedId, i);
    }
    
    /**
     * Playback status is not stored: it goes straight to the listener, or is dropped when none is
     * set.
     */
    private void onPlaybackEvent(final REVPlaybackEvent rev) {
        final PlaybackStatus p = new PlaybackStatus(rev);
        
        if (listener != null) {
            listener.sendStatus(p);
        }
    }
    
    /**
     * When a session becomes unavailable, every database whose sessionId equals the session id is
     * removed, together with its items (same databaseId). The listener is told after
     * the registry is updated.
     */
    private void onSessionEvent(final REVSessionEvent rev) {
        // On an available event the session is stored, which lets later database events for it
        // trigger a query.
        final Session s = new Session(rev.sessionID);
        
        if (rev.available) {
            registry.putSession(s.boxedId, s);
        } else {
            registry.removeSession(s.boxedId);
            // Works on a snapshot of ids, so removing entries inside the loop does not disturb the
            // iteration; the null checks cover entries removed between the snapshot and the
            // lookup.
            final Integer[] dbIds = registry.databaseIds();
            
            for (int i=0; dbIds != null && i<dbIds.length; i++) {
                final Integer dbId = dbIds[i];
                
                if (dbId != null) {
                    final Database d = registry.getDatabase(dbId);
                    
                    if (d != null && d.sessionId == s.id) {
                        removeItemsOfDatabase(d);
                        registry.removeDatabase(dbId);
                    }
                }
            }
        }
        
        if (listener != null) {
            listener.sessionChanged(s, rev.available);
        }
    }
    
    /**
     * Scans every item id and removes the items whose databaseId matches, costing one pass over
     * all items for each database removed.
     */
    private void removeItemsOfDatabase(final Database db) {
        if (db != null) {
            final Integer[] itemIds = registry.itemIds();
            
            for (int i=0; itemIds != null && i<itemIds.length; i++) {
                final Integer itemId = itemIds[i];
                
                if (itemId != null) {
                    final Item item = registry.getItem(itemId);
                    
                    if (item != null && item.databaseId == db.id) {
                        registry.removeItem(itemId);
                    }
                }
            }
        }
    }
    
    /**
     * Follows the same rule as the public acknowledge: PRESENT adds the endpoint, ABSENT removes
     * it, and any other action changes nothing.
     */
    private void updateSubscriber(final Endpoint endpoint, final int action) {
        switch(action) {
            case ACKNOWLEDGE_PRESENT:
                synchronized(subscribers) {
                    subscribers.add(endpoint);
                }
                break;
            case ACKNOWLEDGE_ABSENT:
                synchronized(subscribers) {
                    subscribers.remove(endpoint);
                }
                break;
        }
    }
    
    /**
     * Removes each database of the given session along with its items, the same steps as the
     * unavailable branch of onSessionEvent.
     */
    private void removeItemsOfSession(final Session s) {
        final Integer[] dbIds = registry.databaseIds();
            
        for (int i=0; dbIds != null && i<dbIds.length; i++) {
            final Integer dbId = dbIds[i];
        
            if (dbId != null) {
                final Database d = registry.getDatabase(dbId);
            
                if (d != null && d.sessionId == s.id) {
                    removeItemsOfDatabase(d);
                    registry.removeDatabase(dbId);
                }
            }
        }
    }
    
    /**
     * Forwards to sendDatagram with the same arguments.
     */
    private void sendPacket(final String address, final int port,
                            final byte[] packet, final int len) {        
        
        sendDatagram(address, port, packet, len);
    }
    
    /**
     * Closing the socket first makes a blocked receive fail, so the worker can see the stop; the
     * worker then gets up to 500 ms to finish before it is interrupted.
     */
    private static void stopWorker(final DatagramSocket socket, 
                                   final Thread worker) {        
        if (socket != null) {
            socket.close();
        }
        
        if (worker != null && worker.isAlive()) {
            try {
                worker.join(500);
            } catch (InterruptedException e) {
                //ignore
            }
            
            if (worker.isAlive()) {
                worker.interrupt();
            }
        }
    }
    
    /**
     * Keeps a broadcast from being sent back to this proxy's own socket; a null endpoint yields
     * false.
     */
    private boolean isLocalEndpoint(final Endpoint endpoint) {
        return (endpoint != null) ? endpoint.equals(localEndpoint) : false;
    }
    
    private String currentAddress() {
        String address = "0.0.0.0";
        
        synchronized(this) {
            if (localEndpoint != null) {
                address = localEndpoint.address;
            }
        }
        
        return address;        
    }
    
    /**
     * Drops the request without error when the address or packet is null, when len exceeds the
     * array, or when len is over 512; for example, len 600 with a 1024-byte array is not sent. The
     * socket is read under the lock, and the send itself runs later as a PacketSender on work. Any
     * exception, including a failed name lookup, is logged and not thrown.
     */
    private void sendDatagram(final String address, final int port, 
                              final byte[] packet, final int len) {
        
        if (address != null && packet != null && packet.length >= len && 
            len <= 512) {
            
            try {
                final DatagramSocket datagramSocket;
                
                synchronized(this) {
                    datagramSocket = socket;
                }
                
                if (datagramSocket != null) {
                    final InetAddress socketAddress = 
                        InetAddress.getByName(address);
                    final DatagramPacket datagramPacket = 
                        new DatagramPacket(packet, len, socketAddress, port);
                    final PacketSender task = 
                        new PacketSender(datagramSocket, datagramPacket);
                    
                    work.submit(task);
                }
            } catch (Exception e) {
                DBG.msg(e);
            }
        }
    }
    
    /**
     * Seeks within the database that holds the first item labelled songname; nothing is sent if no
     * item matches.
     */
    private void requestSeek(final String songname, final long ms) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.requestPlayingTime(db.sessionId, db.id, ms);
        }
    }
    
    /**
     * Copies the subscriber set under its lock and then sends outside it, so acknowledge calls are
     * not held up by sends, and changes made during the loop do not affect this pass.
     */
    private void broadcastToSubscribers(final byte[] packet, final int len) {
        final Endpoint[] empty_endpoints = new Endpoint[0];
        final Endpoint[] dest;
        
        //1. Grab subscriber copy
        
        synchronized(subscribers) {
            dest = (Endpoint[]) subscribers.toArray(empty_endpoints);
        }
        
        //2. Broadcast packet
        
        for (int i=0; dest != null && i<dest.length; i++) {
            final Endpoint e = dest[i];
            
            if (e != null) {
                if (isLocalEndpoint(e) == false) {
                    sendDatagram(e.address, e.port, packet, len);
                }
            }
        }
    }
    
    /**
     * Returns 0 while no socket exists.
     */
    private int currentPort() {
        int port = 0;
        
        synchronized(this) {
            if (localEndpoint != null) {
                port = localEndpoint.port;
            }
        }
        
        return port;
    }
    
    /**
     * Runs the same steps as run, described there.
     */
    private void runLoop() {
        DBG.msg(Thread.currentThread().getName() + " running...");
        
        boolean newSocket = false;
        
        for (;;) {
            synchronized(this) {
                if (stopped) {
                    break;
                }
            }
            
            try {
                final ITunesImpl l;
                DatagramSocket d;
                
                synchronized(this) {
                    d = socket;
                    l = listener;
                }
                
                if (newSocket || d == null) {
                    if (d != null) {
                        d.close();
                    }
                    
                    d = createSocket();
                    
                    synchronized(this) {
                        socket = d;
                    }
                    
                    if (l != null) {
                        l.onAction((d != null) ? Callbacks.ACTION_CONNECT : Callbacks.ACTION_NONE);
                    }
                    
                    newSocket = false;
                }
                
                if (d != null) {                    
                    final byte[] packetArray = new byte[512];
                    final DatagramPacket packet = new DatagramPacket(
                        packetArray, packetArray.length
                    );
                    
                    d.receive(packet);

                    if (l != null) {
                        l.receive(packet.getData());
                    }
                } else {
                    //No socket could be created, wait before retrying
                    Thread.sleep(retryDelayMs);
                    newSocket = true;
                }
            } catch (IOException e) {
                
                //Ignore IOException when stopped
                
                boolean stop = false;
                
                synchronized(this) {
                    newSocket = !stopped;
                    stop = stopped;
                }
                
                if (stop == false) {
                    DBG.msg(e);                    
                }                
                
            } catch (InterruptedException e) {
                newSocket = true;
            } catch (Exception e) {
                DBG.msg(e);
                break;
            }
        }
        
        DBG.msg(Thread.currentThread().getName() + " done.");
    }
    
    /**
     * Asks the remote for the playback status of the database that holds the item labelled
     * songname, or does nothing if none matches.
     */
    private void sendStatusQuery(final String songname) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.queryPlaybackStatus(db.sessionId, db.id);
        }
    }
    
    /**
     * Binds a new socket to an ephemeral port and records the host's local address with that port
     * as localEndpoint. A failure while setting options still returns the socket but leaves
     * localEndpoint unchanged. A failure constructing the socket returns null, which makes the
     * worker wait and retry.
     */
    private DatagramSocket createSocket() {
        DBG.msg(name + ".createdatagramsocket");
        
        DatagramSocket result = null;
        
        try {
            final InetAddress local = Network.getLocalAddress();
            final String address = (local != null) ? local.getHostAddress() : 
                "0.0.0.0";
            
            result = new DatagramSocket();
            
            try {
                result.setSendBufferSize(512);
                // A timeout of 0 makes receive block until a packet arrives or the socket is
                // closed.
                result.setSoTimeout(0);
             
                final int localPort = result.getLocalPort();
                final Endpoint endpoint = new Endpoint(address, localPort);
                
                synchronized(this) {
                    localEndpoint = endpoint;
                }
                DBG.msg("ME " + endpoint);
            } catch (Exception e) {
                DBG.msg(e);
            }
        } catch (Exception e) {
            DBG.msg(e);
        }
        
        return result;
    }
    
    private void sendPlayItem(final String songname) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.requestPlayItem(db.sessionId, db.id, songname);
        }
    }
    
    private void sendPlayPause(final String songname) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.requestPlayPause(db.sessionId, db.id);
        }
    }
    
    /**
     * Scans a snapshot of items linearly and returns the database of the first item whose label
     * equals songname; with duplicate labels the match depends on HashMap iteration order. Returns
     * null for a null name, for no match, or when the item's database is not registered.
     */
    private Database findItemDatabase(final String songname) {
        Database db = null;
        final Item[] items = registry.itemList();
            
        for (int i=0; songname != null && items != null && i<items.length; 
             i++) {
            
            final Item item = items[i];
                
            if (item != null && songname.equals(item.label)) {
                db = registry.getDatabase(new Integer(item.databaseId));
                break;
            }
        }
        
        return db;
    }
    
    /**
     * Closes the remote first so no further events are handled, then, under the lock, marks the
     * proxy stopped and detaches socket, worker and listener in one step.
     */
    final void close() {
        remote.close();
        
        final DatagramSocket s;
        final Thread t;
        
        synchronized(this) {
            stopped = true;
            s = socket;
            t = worker;
            socket = null;
            worker = null;
            listener = null;
        }
        
        // Closing outside the lock unblocks the worker's receive, which then leaves through the
        // IOException branch because stopped is already true.
        if (s != null) {
            s.close();
        }
        
        // Waits up to 500 ms, then interrupts, which also ends a retry sleep.
        if (t != null && t.isAlive()) {
            try {
                t.join(500);
            } catch (InterruptedException ie) {
                //ignore
            }
            
            if (t.isAlive()) {
                t.interrupt();
            }
        }
        
        // Closes pending sends, then empties subscribers and the registry, so a later open starts
        // from nothing.
        work.close();
        
        synchronized(subscribers) {
            subscribers.clear();
        }
        
        registry.clear();
        
        DBG.msg(name + ".close");
    }

    /**
     * A null persist raises IllegalArgumentException and a running proxy raises
     * IllegalStateException, both before any state changes. Otherwise state is set before the
     * thread starts, so run sees stopped as false and sees the listener. Any failure during setup
     * resets that state and is rethrown as an IOException carrying only the message.
     */
    final void open(final ITunesImpl l, final Persistent persist) 
    throws IOException, IllegalStateException, IllegalArgumentException {
        
        if (persist == null) {
            throw new IllegalArgumentException();
        }
        
        DBG.msg(name + ".open");
        
        synchronized(this) {
            if (!stopped) {
                throw new IllegalStateException();
            }
        }
        
        try {
            //Go instantiate all the iTunes remote goodies when opening...
            
            final Thread t = new Thread(this, name);
                
            t.setPriority(Thread.NORM_PRIORITY);
            t.setDaemon(true);
                
            synchronized(this) {
                worker = t;
                listener = l;
                localEndpoint = null;
                stopped = false;
            }
                
            // Drops subscribers and registry entries left from an earlier run before the remote
            // can deliver new events.
            synchronized(subscribers) {
                subscribers.clear();
            }
                
            registry.clear();
                
            // Registers this proxy as the remote's handler, after which handle may be called.
            remote.open(persist, this);
            work.open();
            // The worker starts last; it finds socket null and creates one on its first pass.
            t.start();
        } catch (Exception e) {
            synchronized(this) {
                worker = null;
                listener = null;
                localEndpoint = null;
                stopped = true;
            }
            
            DBG.msg(e);
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Does nothing if no item is labelled songname.
     */
    final void queryPlaybackStatus(final String songname) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.queryPlaybackStatus(db.sessionId, db.id);
        }
    }
    
    /**
     * ms is passed to requestPlayingTime unchanged.
     */
    final void seekTo(final String songname, final long ms) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.requestPlayingTime(db.sessionId, db.id, ms);
        }
    }
    
    /**
     * Sends the packet to each subscriber except the local endpoint. Each send is subject to the
     * sendDatagram limits, so a packet over 512 bytes reaches no one.
     */
    final void broadcast(final byte[] packet, final int len) {
        final Endpoint[] empty_endpoints = new Endpoint[0];
        final Endpoint[] dest;
        
        //1. Grab subscriber copy
        
        synchronized(subscribers) {
            dest = (Endpoint[]) subscribers.toArray(empty_endpoints);
        }
        
        //2. Broadcast packet
        
        for (int i=0; dest != null && i<dest.length; i++) {
            final Endpoint e = dest[i];
            
            if (e != null) {
                if (isLocalEndpoint(e) == false) {
                    sendDatagram(e.address, e.port, packet, len);
                }
            }
        }
    }

    public final void acknowledge(final long address, final int port, 
                                  final int action) {
    }
    
    /**
     * PRESENT adds the endpoint and ABSENT removes it; other action values change nothing, and
     * adding an endpoint equal to one already held leaves the set as it is.
     */
    public final void acknowledge(final String address, final int port, 
                                  final int action) {
        
        final Endpoint endpoint = new Endpoint(address, port);
        
        switch(action) {
            case ACKNOWLEDGE_PRESENT:
                synchronized(subscribers) {
                    subscribers.add(endpoint);
                }
                break;
            case ACKNOWLEDGE_ABSENT:
                synchronized(subscribers) {
                    subscribers.remove(endpoint);
                }
                break;
        }
    }
    
    /**
     * songname is both the lookup key and the item name sent with the request.
     */
    final void playItem(final String songname) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.requestPlayItem(db.sessionId, db.id, songname);
        }
    }
    
    final void playPause(final String songname) {
        final Database db = findItemDatabase(songname);
        
        if (db != null) {
            remote.requestPlayPause(db.sessionId, db.id);
        }
    }
    
    public final String getAddress() {
        return currentAddress();
    }
    
    public final int getPort() {
        return currentPort();
    }
    
    /**
     * Each event type is checked separately, and events of any other type are ignored.
     */
    public final void handle(final RemoteEvent e) {
        if (e instanceof REVSessionEvent) {
            onSessionEvent((REVSessionEvent)e);
        }
        
        if (e instanceof REVDatabaseEvent) {
            onDatabaseEvent((REVDatabaseEvent)e);
        }
        
        if (e instanceof REVItemEvent) {
            onItemEvent((REVItemEvent)e);
        }
        
        if (e instanceof REVPlaybackEvent) {
            onPlaybackEvent((REVPlaybackEvent)e);
        }
    }

    /**
     * Each pass of the worker loop checks stopped and takes socket and listener under the lock. It
     * creates a socket when none exists or after an error, then blocks in receive and hands the
     * buffer to the listener.
     */
    public final void run() {
        DBG.msg(Thread.currentThread().getName() + " running...");
        
        boolean newSocket = false;
        
        for (;;) {
            synchronized(this) {
                if (stopped) {
                    break;
                }
            }
            
            try {
                final ITunesImpl l;
                DatagramSocket d;
                
                synchronized(this) {
                    d = socket;
                    l = listener;
                }
                
                if (newSocket || d == null) {
                    if (d != null) {
                        d.close();
                    }
                    
                    d = createSocket();
                    
                    synchronized(this) {
                        socket = d;
                    }
                    
                    // The listener hears ACTION_CONNECT after a socket is created, or ACTION_NONE
                    // when creation failed.
                    if (l != null) {
                        l.onAction((d != null) ? Callbacks.ACTION_CONNECT : Callbacks.ACTION_NONE);
                    }
                    
                    newSocket = false;
                }
                
                if (d != null) {                    
                    // Allocates a fresh 512-byte buffer for each packet, matching the 512-byte cap
                    // on sends; receive discards the rest of a longer datagram.
                    final byte[] packetArray = new byte[512];
                    final DatagramPacket packet = new DatagramPacket(
                        packetArray, packetArray.length
                    );
                    
                    d.receive(packet);

                    if (l != null) {
                        // getData returns the whole buffer, and no separate length goes to the
                        // listener.
                        l.receive(packet.getData());
                    }
                } else {
                    //No socket could be created, wait before retrying
                    Thread.sleep(retryDelayMs);
                    newSocket = true;
                }
            } catch (IOException e) {
                
                //Ignore IOException when stopped
                
                boolean stop = false;
                
                // A socket closed by close shows up here: with stopped true the error is not
                // logged and the loop ends at its next check; otherwise newSocket makes the next
                // pass replace the socket.
                synchronized(this) {
                    newSocket = !stopped;
                    stop = stopped;
                }
                
                if (stop == false) {
                    DBG.msg(e);                    
                }                
                
            } catch (InterruptedException e) {
                // An interrupt, such as the one close sends after its 500 ms wait, lands here, and
                // the loop rechecks stopped before doing anything else.
                newSocket = true;
            } catch (Exception e) {
                // Any other exception ends the worker without changing stopped or socket.
                DBG.msg(e);
                break;
            }
        }
        
        DBG.msg(Thread.currentThread().getName() + " done.");
    }
}
