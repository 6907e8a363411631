/*
 * Sends two control commands to a player: one clearing its cue, then one playing items whose name
 * matches the query. Both URLs are built in the constructor. invoke fetches them in that order and
 * ignores the responses.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

public class RQPlayItem extends Request {
  private final URL clearUrl;
  private final URL playUrl;

  /**
   * The item name is URL-encoded. A malformed URL is only logged, so playUrl can be null while
   * clearUrl is already set.
   */
  public RQPlayItem(String host, int port, int sessionId, int playerId, String query) {
   URL _clearUrl = null, _playUrl = null;
    try {
      _clearUrl = new URL("http://" + host + ":" + port
      + "/ctrl-int/" + playerId + "/cue?command=clear&session-id=" + sessionId);
      // URLEncoder turns spaces into +, which the replace turns into %20, so Blue Moon becomes
      // Blue%20Moon; a literal + in the name was already encoded as %2B and is untouched.
      _playUrl = new URL("http://" + host + ":" + port
      + "/ctrl-int/" + playerId + "/cue?command=play&query='dmap.itemname:" + URLEncoder.encode(query, "UTF-8").replace("+", "%20")
      + "'&index=0&session-id=" + sessionId);

    } catch (IOException e) {
     DBG.msg(e);
    }
    clearUrl = _clearUrl;
    playUrl = _playUrl;
  }

  public void invoke() throws IOException {
     if(DAAP.debug) DBG.msg(clearUrl.toExternalForm());
     if(DAAP.debug) DBG.msg(playUrl.toExternalForm());
     fetch(clearUrl);
     fetch(playUrl);
  }

}
