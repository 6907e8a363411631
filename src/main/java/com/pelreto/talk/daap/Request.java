/*
 * Fetches a URL over HTTP and wraps the whole decompressed response body in a Content for later
 * tag parsing. Subclasses supply invoke, and isOk accepts only a non-null status equal to 200.
 */
package com.pelreto.talk.daap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class Request {
  public abstract void invoke() throws IOException;

  static Content fetch(final URL url) throws IOException {
    InputStream in = null;
    ByteArrayOutputStream out = null;
    Inflater inflater = null;
    Content content = new Content(new byte[] {});

    try {
      HttpURLConnection http = (HttpURLConnection) url.openConnection();

      http.setAllowUserInteraction(false);
      http.setRequestProperty("Viewer-Only-Client", "1");
      http.setRequestProperty("Client-Daap-Version", "3.10");
      http.setRequestProperty("Accept-Encoding", "gzip,deflate");
      http.setUseCaches(false);
      http.connect();

      int responseCode = http.getResponseCode();

      // Statuses from 401 upward become an IOException carrying code and message, e.g. "404 Not
      // Found".
      if (responseCode >= 401) {
        throw new IOException(String.valueOf(responseCode) + " " + http.getResponseMessage());
      }

      String encoding = http.getContentEncoding();

      // Decompression follows Content-Encoding; deflate uses an Inflater with nowrap true, meaning
      // a raw stream without a zlib header.
      if ("gzip".equalsIgnoreCase(encoding)) {
        in = new GZIPInputStream(http.getInputStream());
      } else if ("deflate".equalsIgnoreCase(encoding)) {
        in = new InflaterInputStream(http.getInputStream(), inflater = new Inflater(true));
      } else {
        in = http.getInputStream();
      }

      out = new ByteArrayOutputStream(512);

      {
        byte[] bytes = new byte[512];

        // Copies in 512-byte chunks until read returns -1.
        for (int n; (n = in.read(bytes)) != -1;) {
          out.write(bytes, 0, n);
        }
      }

      out.flush();

      content = new Content(out.toByteArray());
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Other failures, such as a ClassCastException when the URL does not open an HTTP
      // connection, are rethrown as IOException with only their message.
      throw new IOException(e.getMessage());
    } finally {
      if (in != null) try {
        in.close();
      } catch (IOException e) {
      }

      if (out != null) try {
        out.close();
      } catch (IOException e) {
      }

      // The Inflater is ended here because InflaterInputStream does not end an Inflater it was
      // given.
      if (inflater != null) inflater.end();
    }

    return content;
  }

  static boolean isOk(Integer responseCode) {
    return responseCode != null && responseCode.intValue() == 200;
  }
}
