package com.pelreto.talk.dacp;

import com.pelreto.x.Persistent;

/**
 * Callers use this abstract type. newInstance always returns a RemoteController with that
 * name, and that class is the only implementation created here.
 */
public abstract class Remote {

  public static Remote newInstance(final String name) {
    return new RemoteController(name);
  }

  public abstract void open(final Persistent persistent, final RemoteHandler remoteHandler);

  public abstract void close();

  public abstract void queryDatabase(final int sessionId, final int databaseId);

  public abstract void queryPlaybackStatus(final int sessionId, final int databaseId);

  public abstract void requestPlayPause(final int sessionId, final int databaseId);

  public abstract void requestPlayingTime(final int sessionId, final int databaseId,
          final long timeMillis);

  public abstract void requestPlayItem(final int sessionId, final int databaseId,
          final String itemName);
}
