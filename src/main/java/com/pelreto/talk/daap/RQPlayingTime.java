/*
 * Sets a player's playing-time property. The given time is written into the URL as a decimal
 * number, and invoke fetches that URL once and discards the response.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQPlayingTime extends Request {
  private final URL url;

  public RQPlayingTime(String host, int port, int sessionId, int playerId, long time) {
    URL _url = null;
    try {
      _url = new URL("http://" + host + ":" + port
      + "/ctrl-int/" + playerId + "/setproperty?dacp.playingtime=" + time + "&session-id=" + sessionId);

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
