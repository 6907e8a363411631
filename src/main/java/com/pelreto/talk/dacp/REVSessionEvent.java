/*
 * Event telling a handler whether the session with sessionID is available, with both values fixed
 * when constructed.
 */
package com.pelreto.talk.dacp;

public class REVSessionEvent extends RemoteEvent {

  public final int sessionID;
  public final boolean available;

  REVSessionEvent(final Remote source, final int sessionID, final boolean available) {
    super(source);

    this.sessionID = sessionID;
    this.available = available;
  }

  public String toString() {
    return "REVSessionEvent<" + sessionID + " " + available + ">";
  }
}
