/*
 * Callback interface given to Remote.open to receive RemoteEvent objects.
 */
package com.pelreto.talk.dacp;

public interface RemoteHandler {

  public void handle(final RemoteEvent remoteEvent);
}
