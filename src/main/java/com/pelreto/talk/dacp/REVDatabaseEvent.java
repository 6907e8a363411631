/*
 * Event for one database seen in a session, copying its miid and minm from the MLITDB when
 * constructed, along with the caller's session id.
 */
package com.pelreto.talk.dacp;

import com.pelreto.talk.daap.MLITDB;

public class REVDatabaseEvent extends RemoteEvent {

  public final int sessionID;
  public final int databaseID;
  public final String databaseName;

  REVDatabaseEvent(final Remote source, final int sessionID, final MLITDB mlitdb) {
    super(source);

    this.sessionID = sessionID;
    this.databaseID = mlitdb.miid;
    this.databaseName = mlitdb.minm;
  }

  public String toString() {
    return "REVDatabaseEvent<" + databaseID + " " + databaseName + ">";
  }
}
