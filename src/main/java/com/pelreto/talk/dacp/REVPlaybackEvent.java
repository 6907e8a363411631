/*
 * Event reporting playback state for a session's database, built from a CMST whose caps code is
 * mapped to one of the three STATUS constants.
 */
package com.pelreto.talk.dacp;

import com.pelreto.talk.daap.CMST;

public class REVPlaybackEvent extends RemoteEvent {

  public static final int STATUS_UNKNOWN = 0;
  public static final int STATUS_PAUSED = 1;
  public static final int STATUS_PLAYING = 2;

  public final int sessionID;
  public final int databaseID;
  public final int status;
  /**
   * Copied from cmst.asai.
   */
  public final long albumid;
  /**
   * Copied from cmst.cant; toString leaves it out.
   */
  public final int trackremainingms;
  /**
   * Copied from cmst.cast.
   */
  public final int tracklengthms;

  REVPlaybackEvent(final Remote source, final int sessionID, final int databaseID,
          final CMST cmst) {
    super(source);

    this.sessionID = sessionID;
    this.databaseID = databaseID;

    int status = STATUS_UNKNOWN;

    // A caps of 3 becomes STATUS_PAUSED and 4 becomes STATUS_PLAYING; any other value becomes
    // STATUS_UNKNOWN.
    switch (cmst.caps) {
      case 3:
        status = STATUS_PAUSED;
        break;
      case 4:
        status = STATUS_PLAYING;
        break;
      default:
        status = STATUS_UNKNOWN;
    }

    this.status = status;
    this.albumid = cmst.asai;
    this.trackremainingms = cmst.cant;
    this.tracklengthms = cmst.cast;
  }

  public String toString() {
    return "REVPlaybackEvent<" + albumid + "," + tracklengthms + "," + status + ">";
  }
}
