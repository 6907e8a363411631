/*
 * Callbacks that ITunesImpl implements and passes to its transport on open: action codes, session
 * changes, status to send and received packets.
 */
package com.pelreto.talk.itunes;

// Callback
interface Callbacks {

    // Actions
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CONNECT = 1;

    // Action notification
    public void onAction(int action);

    // Session state
    public void sessionChanged(Session session, boolean available);

    // Status
    public void sendStatus(PlaybackStatus status);

    // Packets
    public void receive(byte[] packet);
}
