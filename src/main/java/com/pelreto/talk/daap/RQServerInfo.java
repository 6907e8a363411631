/*
 * Request subclass whose constructor and invoke both do nothing.
 */
package com.pelreto.talk.daap;

import java.io.IOException;

public class RQServerInfo extends Request {
  RQServerInfo() {

  }

  public void invoke() throws IOException {

  }
}
