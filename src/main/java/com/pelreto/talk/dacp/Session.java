/*
 * Records a logged-in session's name, host, port and id; equals and hashCode use only sessionId,
 * matching Registry's keying, while Registry.hasSession matches on name.
 */
package com.pelreto.talk.dacp;

final class Session {
  final String name;
  final String host;
  final int port;
  final int sessionId;

  Session(String name, String host, int port, int sessionId) {
    this.name = name;
    this.host = host;
    this.port = port;
    this.sessionId = sessionId;
  }

  public final boolean equals(Object o) {
    if (o instanceof Session) {
      Session session = (Session) o;

      return (this.sessionId == session.sessionId);
    }

    return false;
  }

  public final int hashCode() {
    return this.sessionId;
  }

  public final String toString() {
    return "Session<" + sessionId + ">";
  }
}
