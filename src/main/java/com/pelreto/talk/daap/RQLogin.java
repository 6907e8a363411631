/*
 * Logs in with a pairing guid and keeps the session id the server returns. invoke fetches the
 * login URL, parses it with the registered tag types and passes the tree to parseLogin;
 * getSessionID reads the result afterwards.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQLogin extends Request {
  private final TagTypes params = new TagTypes();
  private final URL url;
  private int sessionId = 0;

  public RQLogin(String host, int port, String guid) {
   URL _url = null;
    try {
      // The guid is appended after a 0x prefix, so it is passed without one.
      _url = new URL("http://" + host + ":" + port + "/login?pairing-guid=0x" + guid);

    // tag name and its value type code in the response
    params.register("mlog", 2);
    params.register("mstt", 5);
    params.register("mlid", 5);

    } catch (MalformedURLException e) {
     DBG.msg(e);
    }
    url = _url;
  }

  private void parseLogin(TagList tl) throws IOException {
    // Reset first, so a bad status or a failed parse leaves 0 rather than an older id.
    sessionId = 0;
    try {
     TagList mlog = (TagList) tl.getValue("mlog");
     Integer mstt = (Integer) mlog.getValue("mstt");
     if(Request.isOk(mstt)) {
       Integer mlid = (Integer) mlog.getValue("mlid");
       sessionId = mlid.intValue();
     } else {
        DBG.msg("RQLogin BAD STATUS " + mstt);
     }
    } catch(Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  public int getSessionID() {
   return sessionId;
  }

  public void invoke() throws IOException {
     if(DAAP.debug) DBG.msg(url.toExternalForm());
     Content content = fetch(url);
     content.parse(params);
     parseLogin(content.tags);
  }

}
