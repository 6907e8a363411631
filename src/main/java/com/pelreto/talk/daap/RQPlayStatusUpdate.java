/*
 * Fetches a player's status and keeps it as a CMST object. The constructor builds the URL and
 * registers the tag types the parser needs, including tags that CMST never reads. invoke fetches
 * and parses, then checks mstt inside cmst; on success it replaces the stored status, which
 * getCMST returns.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQPlayStatusUpdate extends Request {
  private final URL url;
  private final TagTypes params = new TagTypes();
  /**
   * Null until the first invoke with a good status; a later bad status keeps the previous value.
   */
  private CMST status;
  private static boolean initialized = false;

  public RQPlayStatusUpdate(String host, int port, int sessionId, int playerId) {
    URL _url = null;
    try {
      _url = new URL("http://" + host + ":" + port
      + "/ctrl-int/" + playerId + "/playstatusupdate?session-id=" + sessionId);

    // tag name and its value type code in the response
    params.register("cmst", 2);
    params.register("mstt", 5);
    params.register("cmsr", 5);
    params.register("caps", 3); 
    params.register("cash", 3); 
    params.register("carp", 3); 
    params.register("cavc", 3);
    params.register("caas", 5);
    params.register("caar", 5); 
    params.register("canp", 1);
    params.register("cann", 1);
    params.register("cana", 1); 
    params.register("canl", 1);
    params.register("cang", 1);
    params.register("asai", 6);
    params.register("cmmk", 5);
    params.register("cant", 5);
    params.register("cast", 5);

    } catch (MalformedURLException e) {
     DBG.msg(e);
    }
    url = _url;
  }

  /**
   * Same steps as the status handling in invoke: a bad status is logged, and any exception is
   * rethrown as an IOException with only its message.
   */
  private void parseStatus(TagList tl) throws IOException {
    try {
     TagList cmst = (TagList) tl.getValue("cmst");
     Integer mstt = (Integer) cmst.getValue("mstt");
     if(Request.isOk(mstt)) {
       status = new CMST(cmst);
       if(DAAP.debug) {}
     } else {
        DBG.msg("RQPlayStatusUpdate BAD STATUS " + mstt);
     }
    } catch(Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  public CMST getCMST() {
    return status;
  }

  public void invoke() throws IOException {
     Content content = fetch(url);
     content.parse(params);
     TagList tl = content.tags;

     try {
      TagList cmst = (TagList) tl.getValue("cmst");
      Integer mstt = (Integer) cmst.getValue("mstt");
      if(Request.isOk(mstt)) {
        status = new CMST(cmst);
        if(DAAP.debug) {}
      } else {
         DBG.msg("RQPlayStatusUpdate BAD STATUS " + mstt);
      }
     } catch(Exception e) {
      // Wrapping keeps only the message, so the original exception type and stack trace are lost.
      throw new IOException(e.getMessage());
    }
  }

}
