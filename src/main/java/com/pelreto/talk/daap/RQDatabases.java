/*
 * Requests the list of databases for a session and keeps them as MLITDB objects. The constructor
 * builds the URL with the session id and registers tag types. invoke fetches, parses with those
 * types and hands the tree to parseDatabases, whose result getDatabases returns.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQDatabases extends Request {
  private final TagTypes params = new TagTypes();
  /**
   * Starts empty, so getDatabases returns an array rather than null before any invoke.
   */
  private MLITDB[] databases = new MLITDB[0];
  private final URL url;

  public RQDatabases(String host, int port, int sessionId) {
   URL _url = null;
    try {
      _url = new URL("http://" + host + ":" + port + "/databases?session-id=" + sessionId);

  // tag name and its value type code in the response
  params.register("avdb", 2);
  params.register("mstt", 5);
  params.register("muty", 3);
  params.register("mtco", 5);
  params.register("mrco", 5); 
  params.register("mlcl", 2);
  params.register("mlit", 2);
  params.register("miid", 5); 
  params.register("mper", 6);
  params.register("mdbk", 5);
  params.register("minm", 7);
  params.register("mimc", 5);
  params.register("mctc", 5);
  params.register("meds", 5);

    } catch (MalformedURLException e) {
     DBG.msg(e);
    }
    url = _url;
  }

  /**
   * Reads avdb and checks its mstt status. On success it replaces databases with one MLITDB per
   * mlit entry under mlcl. A bad status is logged and the previous array stays. Any exception
   * during the walk, such as a failed cast, is rethrown as an IOException carrying only its
   * message.
   */
  private void parseDatabases(TagList tl) throws IOException {
    Object[] mlita = null;
    try {
     TagList avdb = (TagList) tl.getValue("avdb");
     Integer mstt = (Integer) avdb.getValue("mstt");
     if(Request.isOk(mstt)) {
      TagList mlcl = (TagList) avdb.getValue("mlcl");
      mlita = mlcl.getValues("mlit");
      // A null mlit result gives a zero-length array.
      databases = new MLITDB[mlita != null ? mlita.length : 0];
      for(int i=0;mlita != null && i<mlita.length;i++) {
       TagList _tl = (TagList) mlita[i];
       MLITDB db = new MLITDB(_tl);
       databases[i] = db;
       if(DAAP.debug) DBG.msg(db.toString());
      }
     } else {
        DBG.msg("RQDatabases BAD STATUS " + mstt);
     } 
    } catch(Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Parses a saved response file offline, reusing an instance's tag table; the URL built by the
   * constructor is never fetched.
   */
  public static void main(String[] argv) {
    try {
  FileInputStream fis = new FileInputStream("databases.bin");
  byte[] ba = new byte[fis.available()];
  fis.read(ba);
  fis.close();
  RQDatabases rqp = new RQDatabases("192.168,1,75", 5000, 1);
  Content cont = new Content(ba);
  cont.parse(rqp.params);
  rqp.parseDatabases(cont.tags);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public MLITDB[] getDatabases() {
    return databases;
  }

  public void invoke() throws IOException {
     if(DAAP.debug) DBG.msg(url.toExternalForm());
     Content content = fetch(url);
     content.parse(params);
     parseDatabases(content.tags);
  }

}
