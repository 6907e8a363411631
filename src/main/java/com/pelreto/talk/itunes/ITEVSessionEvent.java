/*
 * Event telling an ITunesHandler that the session with this id became available or unavailable.
 * ITunesImpl.sessionChanged creates one for each change.
 */
package com.pelreto.talk.itunes;

public class ITEVSessionEvent extends ITunesEvent {

    public final int sessionID;
    public final boolean available;

    ITEVSessionEvent(ITunes parent, int sessionID, boolean available) throws IllegalArgumentException {

        // A null parent fails here with IllegalArgumentException.
        super(parent);
        this.sessionID = sessionID;
        this.available = available;
    }

    public String toString() {

        return "ITEVSessionEvent"
                + "<"
                + this.sessionID
                + ","
                + (this.available ? "available" : "unavailable")
                + ">";
    }
}
