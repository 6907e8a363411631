/*
 * Request subclass; the constructor ignores host and port, and invoke does nothing.
 */
package com.pelreto.talk.daap;

import java.io.IOException;

public class RQUpdate extends Request {

  public RQUpdate(String host, int port) {

  }

  public void invoke() throws IOException {

  }

}
