/*
 * Event for one item in a database, carrying the session and database ids given by the caller plus
 * the kind, id and name copied from the MLITITEM's mikd, miid and minm.
 */
package com.pelreto.talk.dacp;

import com.pelreto.talk.daap.MLITITEM;

public class REVItemEvent extends RemoteEvent {

  public final int sessionID;
  public final int databaseID;
  public final int itemKind;
  public final int itemID;
  public final String itemName;

  REVItemEvent(final Remote source, final int sessionID, final int databaseID,
      final MLITITEM mlititem) {
    super(source);

    this.sessionID = sessionID;
    this.databaseID = databaseID;
    this.itemKind = mlititem.mikd;
    this.itemID = mlititem.miid;
    this.itemName = mlititem.minm;
  }

  public String toString() {
    return "REVItemEvent<" + itemKind + "," + itemID + "," + itemName + ">";
  }
}
