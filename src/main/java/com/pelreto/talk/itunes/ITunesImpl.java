/*
 * Bridges a message conversation and a player transport. open stores the topic, symbol store and
 * handler, then opens the ITunesProxy with this object as its callbacks. An ACTION_CONNECT
 * callback then starts a conversation on that transport. Incoming MITUNES packets become playback
 * queries and commands, with their integer parameters mapped to symbols through the store.
 * Playback status from the transport is packed into an MITUNES message and broadcast, and session
 * changes go to the handler as events until close clears it.
 */
package com.pelreto.talk.itunes;

import com.pelreto.talk.Conversation;
import com.pelreto.talk.Message;
import com.pelreto.talk.Talk;
import com.pelreto.x.BackingStore;
import com.pelreto.x.DBG;
import com.pelreto.x.Persistent;

final class ITunesImpl extends ITunes implements Callbacks {

    /**
     * Created once per instance. It is handed to Talk.discuss and receives every playback command.
     */
    private final ITunesProxy transport;

    /**
     * Set only by a successful ACTION_CONNECT and ended by close. A failed connect leaves any
     * earlier value in place.
     */
    private Conversation conversation;
    private BackingStore store;
    private ITunesHandler handler;

    /**
     * Topic given to open, used later when ACTION_CONNECT starts the conversation.
     */
    private String discussionName;

    ITunesImpl(String name) {

        this.transport = new ITunesProxy(name);
    }

    // Open
    public final void open(String topic, BackingStore symbols, Persistent persistence, ITunesHandler handler) throws IllegalArgumentException {

        // The handler may be null; session events are then dropped. The fields are stored before
        // transport.open so that any callback made during that call already sees the topic, store
        // and handler.
        if (topic == null || symbols == null || persistence == null) throw new IllegalArgumentException();
        DBG.msg("ITunes.open");
        this.discussionName = topic;
        this.store = symbols;
        this.handler = handler;
        // A failing transport.open is only logged, so open returns normally and the caller is not
        // told.
        try {
            this.transport.open(this, persistence);
        }
        catch (Exception ex) {
            DBG.msg(ex);
        }
    }

    // Close
    public final void close() {

        // The conversation ends before the transport closes. Clearing the handler afterwards stops
        // sessionChanged from delivering more events.
        if (this.conversation != null) this.conversation.end();
        this.transport.close();
        this.handler = null;
        DBG.msg("ITunes.close");
    }

    public final void onAction(int action) {

        // Only ACTION_CONNECT does anything; ACTION_NONE and unknown codes are ignored. Each
        // connect starts a new conversation and replaces the stored reference.
        switch (action) {
            case Callbacks.ACTION_CONNECT: {
                try {
                    this.conversation = Talk.discuss(this.transport, this.discussionName);
                }
                catch (Exception ex) {
                    DBG.msg(ex);
                }
                break;
            }
        }
    }

    public final void sessionChanged(Session session, boolean available) {

        try {
            // The handler is read once into a local, so a close between the null check and the
            // call cannot cause a null dereference. A null session or a throwing handler is caught
            // and logged.
            ITunesHandler handler = this.handler;
            if (handler != null) handler.handle(new ITEVSessionEvent(this, session.id, available));
        }
        catch (Exception ex) {
            DBG.msg(ex);
        }
    }

    public final void sendStatus(PlaybackStatus status) {

        try {
            MITUNES message = new MITUNES();
            // status is always STATUS_PLAYING, and statusparameter carries whether playback runs:
            // 1 for playing, 0 otherwise. A paused track, for example, gives status 300, parameter
            // 0, statusmediatime from remainingTime and duration from totalTime.
            message.status = MITUNES.STATUS_PLAYING;
            message.statusparameter = status.isPlaying ? 1 : 0;
            message.statusmediatime = status.remainingTime;
            message.statusmediaduration = status.totalTime;
            byte[] payload = message.pack();
            // The packed bytes go to transport.broadcast with their full length. If status is null
            // or packing fails, the error is logged and nothing is sent.
            this.transport.broadcast(payload, payload.length);
        }
        catch (Exception ex) {
            DBG.msg(ex);
        }
    }

    public final void receive(byte[] payload) {

        try {
            // Message.peek reads the message id from the payload. Only MITUNES.ID is handled, and
            // any other id is ignored.
            switch (Message.peek(payload)) {
                case MITUNES.ID: {
                    MITUNES message = new MITUNES();
                    message.unpack(payload);

                    // Query
                    switch (message.query) {
                        // Query and request are separate fields checked in two switches, so one
                        // packet can both query status and issue a command, with the query handled
                        // first. A value of 0 matches no case.
                        case (MITUNES.QUERY_PLAYBACK_STATUS): {
                            // Without a store no parameter can be mapped to a symbol, so the step
                            // is skipped. Otherwise the integer parameter is looked up and the
                            // symbol is passed to the transport.
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.queryparameter);
                                this.transport.queryPlaybackStatus(symbol);
                            }
                            break;
                        }
                    }

                    // Request
                    switch (message.request) {
                        case (MITUNES.REQUEST_PLAYBACK_ID) : {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.requestparameter);
                                this.transport.playItem(symbol);
                            }
                            break;
                        }
                        case (MITUNES.REQUEST_PLAYPAUSE) : {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.requestparameter);
                                this.transport.playPause(symbol);
                            }
                            break;
                        }
                        case (MITUNES.REQUEST_PLAYAT) : {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.requestparameter);
                                // REQUEST_PLAYAT has no position field of its own, so the seek
                                // target is taken from statusmediatime.
                                long position = message.statusmediatime;
                                this.transport.seekTo(symbol, position);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            // Any failure, such as a short payload during unpack or a transport error, is logged
            // and the rest of the packet is dropped. A query already sent is not undone.
            DBG.msg(ex);
        }
    }

    // Dispatches the query and request of a message (unused)
    private void handleMessage(MITUNES message) {

        // Query
        switch (message.query) {
            // Same dispatch as inside receive but with no catch, so store and transport exceptions
            // reach the caller.
            case (MITUNES.QUERY_PLAYBACK_STATUS): {
                if (this.store != null) {
                    String symbol = this.store.lookup(message.queryparameter);
                    this.transport.queryPlaybackStatus(symbol);
                }
                break;
            }
        }

        // Request
        switch (message.request) {
            case (MITUNES.REQUEST_PLAYBACK_ID) : {
                if (this.store != null) {
                    String symbol = this.store.lookup(message.requestparameter);
                    this.transport.playItem(symbol);
                }
                break;
            }
            case (MITUNES.REQUEST_PLAYPAUSE) : {
                if (this.store != null) {
                    String symbol = this.store.lookup(message.requestparameter);
                    this.transport.playPause(symbol);
                }
                break;
            }
            case (MITUNES.REQUEST_PLAYAT) : {
                if (this.store != null) {
                    String symbol = this.store.lookup(message.requestparameter);
                    long position = message.statusmediatime;
                    this.transport.seekTo(symbol, position);
                }
                break;
            }
        }
    }

    // Same as onAction (unused)
    private void performAction(int action) {

        switch (action) {
            case Callbacks.ACTION_CONNECT: {
                try {
                    this.conversation = Talk.discuss(this.transport, this.discussionName);
                }
                catch (Exception ex) {
                    DBG.msg(ex);
                }
                break;
            }
        }
    }

    // Same as sessionChanged (unused)
    private void notifySession(Session session, boolean available) {

        try {
            ITunesHandler handler = this.handler;
            if (handler != null) handler.handle(new ITEVSessionEvent(this, session.id, available));
        }
        catch (Exception ex) {
            DBG.msg(ex);
        }
    }

    // Same as sendStatus (unused)
    private void broadcastStatus(PlaybackStatus status) {

        try {
            MITUNES message = new MITUNES();
            message.status = MITUNES.STATUS_PLAYING;
            message.statusparameter = status.isPlaying ? 1 : 0;
            message.statusmediatime = status.remainingTime;
            message.statusmediaduration = status.totalTime;
            byte[] payload = message.pack();
            this.transport.broadcast(payload, payload.length);
        }
        catch (Exception ex) {
            DBG.msg(ex);
        }
    }

    // Same as receive (unused)
    private void processPacket(byte[] payload) {

        try {
            switch (Message.peek(payload)) {
                case MITUNES.ID: {
                    MITUNES message = new MITUNES();
                    message.unpack(payload);

                    // Query
                    switch (message.query) {
                        case (MITUNES.QUERY_PLAYBACK_STATUS): {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.queryparameter);
                                this.transport.queryPlaybackStatus(symbol);
                            }
                            break;
                        }
                    }

                    // Request
                    switch (message.request) {
                        case (MITUNES.REQUEST_PLAYBACK_ID) : {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.requestparameter);
                                this.transport.playItem(symbol);
                            }
                            break;
                        }
                        case (MITUNES.REQUEST_PLAYPAUSE) : {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.requestparameter);
                                this.transport.playPause(symbol);
                            }
                            break;
                        }
                        case (MITUNES.REQUEST_PLAYAT) : {
                            if (this.store != null) {
                                String symbol = this.store.lookup(message.requestparameter);
                                long position = message.statusmediatime;
                                // As in receive, the seek position is read from statusmediatime.
                                this.transport.seekTo(symbol, position);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            DBG.msg(ex);
        }
    }
}
