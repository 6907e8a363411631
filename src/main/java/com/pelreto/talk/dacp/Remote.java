package com.pelreto.talk.dacp;

import com.pelreto.x.Persistent;

/**
 * Callers use this abstract type. newInstance always returns a RemoteController bound to
 * pairingGUID, and that class is the only implementation created here.
 */
public abstract class Remote {

  public static Remote newInstance(final String pairingGUID) {
    return new RemoteController(pairingGUID);
  }

  public abstract void open(final Persistent persistent, final RemoteHandler remoteHandler);

  public abstract void close();

  public abstract void queryDatabase(final int iTunesSummaryDatabaseID, final int iTunesSummaryDatabaseRevisionNumber);

  public abstract void queryPlaybackStatus(final int iTunesSummaryDatabaseID, final int iTunesSummarySessionID);

  public abstract void requestPlayPause(final int iTunesSummarySessionID, final int mlidValue);

  public abstract void requestPlayingTime(final int iTunesSummarySessionID, final int iTunesSummaryDatabaseID,
          final long timeMillis);

  public abstract void requestPlayItem(final int iTunesSummarySessionID, final int iTunesSummaryDatabaseID,
          final String songMID);
}
