/*
 * Sends a playpause command for one player in a session; the URL is built once in the constructor,
 * and invoke fetches it and discards the response.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQPlayPause extends Request {
  private final URL url;

  public RQPlayPause(String host, int port, int sessionId, int playerId) {
    URL _url = null;
    try {
      _url = new URL("http://" + host + ":" + port
      + "/ctrl-int/" + playerId + "/playpause?session-id=" + sessionId);

    } catch (MalformedURLException e) {
     DBG.msg(e);
    }
    url = _url;
  }

  public void invoke() throws IOException {
     if(DAAP.debug) DBG.msg(url.toExternalForm());
     fetch(url);
  }

}
