/*
 * Base event carrying the Remote that raised it to a RemoteHandler.
 */
package com.pelreto.talk.dacp;

public class RemoteEvent {

  public final Remote remote;

  public RemoteEvent(final Remote remote) {
    this.remote = remote;
  }

  public String toString() {
    return "RemoteEvent<>";
  }
}
