/*
 * Fetches the server's content-code table and logs one line per entry. The constructor builds the
 * URL and registers the tag types the parser needs. invoke fetches, parses with those types, then
 * walks the mdcl entries inside mccr, printing each code, name and type.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;
import com.pelreto.x.HEX;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQContentCodes extends Request {
  private final TagTypes params = new TagTypes();
  private final URL url;

  public RQContentCodes(String host, int port) {
   URL _url = null;
    try {
      _url = new URL("http://" + host + ":" + port + "/content-codes");

    // tag name and its value type code in the response
    params.register("mccr", 2);
    params.register("mstt", 5);
    params.register("mdcl", 2);
    params.register("mcna", 7);
    params.register("mcnm", 5);
    params.register("mcty", 4);

    } catch (MalformedURLException e) {
     DBG.msg(e);
    }
    url = _url;
  }

  public void invoke() throws IOException {
     if(DAAP.debug) DBG.msg(url.toExternalForm());
     Content content = fetch(url);
     content.parse(params);
     TagList tl = content.tags;

     // Errors while reading the parsed tree are only logged, not thrown, while fetch and parse
     // failures above still propagate to the caller.
     try {
      TagList mccr = (TagList) tl.getValue("mccr");
      Object[] mdcla = mccr.getValues("mdcl");
      for(int i=0;mdcla != null && i<mdcla.length;i++) {
       Object o = mdcla[i];
       // Entries that are not tag lists are skipped.
       if(o instanceof TagList) {
       TagList _tl = (TagList) mdcla[i];
       String name = (String) _tl.getValue("mcna");
       int code = _tl.getInt("mcnm", 0);
       short type = _tl.getShort("mcty", (short) 0);
       String codeHex = Integer.toHexString(code);
        DBG.msg(HEX.toASCII(codeHex) + " " + name + " " + type);
       }
      }
     } catch(Exception e) {
       DBG.msg(e);
     }
  }

}
