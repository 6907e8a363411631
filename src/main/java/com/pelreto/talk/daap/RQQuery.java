/*
 * Queries one database's items and builds field lists for such queries. The constructor puts type,
 * meta and the session id into the URL as given and registers the tag types to parse. invoke
 * fetches and parses with them, then turns each mlit entry under adbs and mlcl into an MLITITEM,
 * which getItems returns. meta() joins the metaKeys entries that share a prefix into a
 * comma-separated string that fits the meta parameter.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RQQuery extends Request {
  private final TagTypes params = new TagTypes();
  /**
   * Starts empty, so getItems never returns null; each walk of a response replaces it with a new
   * array.
   */
  private MLITITEM[] items = new MLITITEM[0];
  private final URL url;

  public RQQuery(String host, int port, int sessionId, int databaseId, String type, String meta) {
   URL _url = null;
    try {
      _url = new URL("http://" + host + ":" + port + "/databases/" + databaseId + "/items?type=" + type + "&meta=" + meta + "&session-id=" + sessionId);

      // tag name and its value type code in the response
      params.register("adbs", 2);
      params.register("mstt", 5);
      params.register("muty", 3);
      params.register("mtco", 5);
      params.register("mrco", 5);
      params.register("mlcl", 2);
      params.register("mlit", 2);
      params.register("mikd", 3);
      params.register("miid", 5);
      params.register("asal", 7);
      params.register("asar", 7);
      params.register("asyr", 4);
      params.register("minm", 7);
      params.register("assz", 5);
      params.register("astm", 5);
      params.register("asfm", 7);
      params.register("mper", 6);
      params.register("asai", 6);

    } catch (MalformedURLException e) {
     DBG.msg(e);
    }
    url = _url;
  }

  /**
   * Walks adbs, then mlcl, then every mlit entry, building one MLITITEM each. Unlike the database
   * and status requests, it makes no mstt check, so the server's status is not consulted. A null
   * mlit result gives a zero-length array. Any exception during the walk, such as a failed cast,
   * is rethrown as an IOException holding only its message.
   */
  private void parseItems(TagList tl) throws IOException {
    Object[] mlita = null;
    try {
     TagList adbs = (TagList) tl.getValue("adbs");
      TagList mlcl = (TagList) adbs.getValue("mlcl");
      mlita = mlcl.getValues("mlit");
      // The array is allocated before the loop, so if an entry fails partway, the field keeps the
      // earlier items followed by nulls.
      items = new MLITITEM[mlita != null ? mlita.length : 0];
      for(int i=0;mlita != null && i<mlita.length;i++) {
       TagList _tl = (TagList) mlita[i];
       MLITITEM item = new MLITITEM(_tl);
       items[i] = item;
       if(DAAP.debug) DBG.msg(item.toString());
      }
    } catch(Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Field names a query can ask for, grouped by prefix. meta() scans them in this order, so its
   * output follows the array order. A key counts for a qualifier Q when it starts with Q followed
   * by a dot.
   */
  private static String[] metaKeys = { "dmap.itemid", "dmap.itemname", "dmap.itemkind", "dmap.persistentid", "dmap.container", "dmap.containeritemid", "dmap.parentcontainerid", "dmap.status", "dmap.statusstring", "dmap.itemcount", "dmap.containercount", "dmap.returnedcount", "dmap.specifiedtotalcount", "dmap.haschildcontainers", "dmap.listing", "dmap.listingitem", "dmap.bag", "dmap.dictionary", "dmap.serverinforesponse", "dmap.authenticationmethod", "dmap.authenticationschemes", "dmap.loginrequired", "dmap.protocolversion", "dmap.supportsautologout", "dmap.supportsupdate", "dmap.supportspersistentids", "dmap.supportsextensions", "dmap.supportsbrowse", "dmap.supportsquery", "dmap.supportsindex", "dmap.supportsresolve", "dmap.timeoutinterval", "dmap.databasescount", "dmap.utctime", "dmap.utcoffset", "dmap.loginresponse", "dmap.sessionid", "dmap.updateresponse", "dmap.serverrevision", "dmap.updatetype", "dmap.deletedidlisting", "dmap.contentcodesresponse", "dmap.contentcodesnumber", "dmap.contentcodesname", "dmap.contentcodestype", "daap.supportsextradata", "daap.supportsgroups", "daap.protocolversion", "daap.serverdatabases", "daap.databasebrowse", "daap.databasesongs", "daap.databaseplaylists", "daap.playlistsongs", "daap.resolve", "daap.resolveinfo", "daap.browsealbumlisting", "daap.browseartistlisting", "daap.browsecomposerlisting", "daap.browsegenrelisting", "com.apple.itunes.is-podcast-playlist", "daap.songalbum", "daap.songartist", "daap.songbitrate", "daap.songcomment", "daap.songcompilation", "daap.songcomposer", "daap.songdateadded", "daap.songdatemodified", "daap.songdisccount", "daap.songdiscnumber", "daap.songeqpreset", "daap.songgenre", "daap.songdescription", "daap.songrelativevolume", "daap.songsamplerate", "daap.songsize", "daap.songstarttime", "daap.songstoptime", "daap.songtime", "daap.songtrackcount", "daap.songtracknumber", "daap.songuserrating", "daap.songyear", "daap.songformat", "dmap.itemname", "daap.songdisabled", "com.apple.itunes.norm-volume", "com.apple.itunes.smart-playlist", "daap.songdatakind", "daap.songdataurl", "daap.songbeatsperminute", "daap.baseplaylist", "daap.songgrouping", "com.apple.itunes.itms-songid", "com.apple.itunes.itms-artistid", "com.apple.itunes.itms-playlistid", "com.apple.itunes.itms-composerid", "com.apple.itunes.itms-genreid", "daap.songcodectype", "daap.songcodecsubtype", "com.apple.itunes.itms-storefrontid", "daap.playlistshufflemode", "daap.playlistrepeatmode", "com.apple.itunes.is-podcast", "daap.songcategory", "daap.songcontentdescription", "daap.songlongcontentdescription", "daap.songkeywords", "daap.songcontentrating", "com.apple.itunes.has-video", "com.apple.itunes.mediakind", "com.apple.itunes.series-name", "com.apple.itunes.network-name", "com.apple.itunes.episode-num-str", "com.apple.itunes.episode-sort", "com.apple.itunes.season-num", "com.apple.itunes.gapless-heur", "daap.songalbumartist", "com.apple.itunes.gapless-enc-dr", "com.apple.itunes.gapless-dur", "com.apple.itunes.gapless-enc-del", "com.apple.itunes.req-fplay", "daap.songgapless", "com.apple.itunes.special-playlist", "daap.songextradata", "daap.songdatereleased", "daap.songdatepurchased", "daap.songhasbeenplayed", "daap.sortname", "daap.sortartist", "daap.sortalbumartist", "daap.sortalbum", "daap.sortcomposer", "daap.sortseriesname", "daap.bookmarkable", "daap.songbookmark", "daap.songpodcasturl", "com.apple.itunes.content-rating", "daap.songalbumid", "daap.songlongsize", "com.apple.itunes.saved-genius", "dmap.editcommandssupported", "com.apple.itunes.is-hd-video", "com.apple.itunes.jukebox-vote", "com.apple.itunes.jukebox-client-vote", "com.apple.itunes.jukebox-score", "com.apple.itunes.jukebox-current", "com.apple.itunes.store-pers-id", "com.apple.itunes.drm-user-id", "com.apple.itunes.non-drm-user-id", "com.apple.itunes.drm-key1-id", "com.apple.itunes.drm-key2-id", "com.apple.itunes.drm-versions", "com.apple.itunes.drm-platform-id", "com.apple.itunes.xid", "com.apple.itunes.extended-media-kind", "com.apple.itunes.adam-ids-array", "com.apple.itunes.movie-info-xml", "daap.songuserplaycount", "daap.groupalbumcount", "daap.songartistid", "com.apple.itunes.artworkchecksum", "com.apple.itunes.rental-start","com.apple.itunes.rental-duration","com.apple.itunes.rental-pb-start","com.apple.itunes.rental-pb-duration","daap.songdateplayed","daap.songprimaryvideocodec","dmap.remotepersistentid","com.apple.itunes.playlist-contains-media-type","com.apple.itunes.playlist-contains-media-type-count","daap.groupmatchedqueryalbumcount","daap.groupmatchedqueryitemcount","daap.songuserskipcount","daap.songartworkcount","daap.songlastskipdate","dmap.downloadstatus","daap.songexcludefromshuffle","com.apple.itunes.cloud-id","com.apple.itunes.cloud-user-id","com.apple.itunes.cloud-match-type","daap.songuserratingstatus","daap.songalbumuserrating","daap.songalbumuserratingstatus","com.apple.itunes.music-sharing-version"
  };
  /**
   * Prints the joined list of every key under the com prefix.
   */
  public static void main(String[] argv) {
   System.out.println(meta("com"));
  }
  // comma-separated list of all meta keys starting with the given qualifier
  public static String meta(String qualifier) {
    // The dot is appended so that a qualifier matches a whole prefix: daap matches daap.songalbum,
    // while daa or dma match nothing. A qualifier that already ends in a dot, or an empty one,
    // matches no key, since no key starts with a dot or holds two dots in a row.
    String q = qualifier + ".";
    String r = "";
    for(int i=0;i<metaKeys.length;i++) {
      String s = metaKeys[i];
      if(s.startsWith(q)) {
       // The separator is added only once r is non-empty, so meta("daap") begins
       // daap.supportsextradata,daap.supportsgroups with no leading comma; when nothing matches,
       // an empty string is returned.
       r = r + (r.length() == 0 ? "" : ",") + s;
      }
    }
    return r;
  }

  public MLITITEM[] getItems() {
    return items;
  }

  /**
   * Same walk as parseItems: fetch and parse errors propagate directly, while failures reading the
   * tree are rethrown as an IOException with only the message.
   */
  public void invoke() throws IOException {
     if(DAAP.debug) DBG.msg(url.toExternalForm());
     Content content = fetch(url);
     content.parse(params);
     TagList tl = content.tags;

     try {
      TagList adbs = (TagList) tl.getValue("adbs");
      TagList mlcl = (TagList) adbs.getValue("mlcl");
      Object[] mlita = mlcl.getValues("mlit");

      // A null mlit result means zero items and replaces any earlier array.
      items = new MLITITEM[mlita != null ? mlita.length : 0];
      for(int i=0;mlita != null && i<mlita.length;i++) {
       TagList _tl = (TagList) mlita[i];
       MLITITEM item = new MLITITEM(_tl);
       items[i] = item;
       if(DAAP.debug) DBG.msg(item.toString());
      }
     } catch(Exception e) {
      throw new IOException(e.getMessage());
    }

  }

}
