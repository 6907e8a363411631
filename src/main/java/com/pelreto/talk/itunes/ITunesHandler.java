/*
 * Receives the events, such as session changes, that an ITunes instance raises.
 */
package com.pelreto.talk.itunes;

// Callback interface
public interface ITunesHandler {

    public void handle(ITunesEvent event);
}
