/*
 * Opens a raw socket to a URL's host and sends a bare HTTP/1.0 GET with no headers. It then
 * consumes the status line and headers byte by byte and returns the socket stream positioned at
 * the body. Each instance joins a shared static set when open starts and leaves it in close, so
 * cleanup can force-close connections still outstanding. The returned stream belongs to this
 * object, and the caller must call close once it has finished reading.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Minimal HTTP/1.0 GET: sends the request, skips the response headers
 * and returns the stream positioned at the body.
 */
public class GET {

    /**
     * Shared by all instances and threads; every access synchronizes on the set itself.
     */
    private static final Set openConnections = new HashSet();

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;

    public GET() {
        this.socket = null;
        this.outputStream = null;
        this.inputStream = null;
    }//GET

    private static boolean isCrlf(char one, char two) {
        return one == '\r' && two == '\n';
    }//isCrlf

    public static void cleanup() {
        // Copies and clears the set under the lock, then closes outside it, because close removes
        // from the set and would otherwise modify it during iteration.
        GET[] connections = new GET[0];
        synchronized (openConnections) {
            connections = (GET[]) openConnections.toArray(connections);
            openConnections.clear();
        }

        for (int i = 0; connections != null && i < connections.length; i++) {
            GET get = connections[i];
            if (get != null) {
                DBG.msg("GET: FORCE CLOSE " + get);
                get.close();
            }
        }
    }//cleanup

    public void close() {
        // Each resource is closed in its own try, so one failure does not skip the others; nulling
        // the fields afterwards makes a repeated close harmless.
        try {
            if (this.inputStream != null) this.inputStream.close();
        } catch (IOException e) {
        }

        try {
            if (this.outputStream != null) this.outputStream.close();
        } catch (IOException e) {
        }

        try {
            if (this.socket != null) this.socket.close();
        } catch (IOException e) {
        }

        this.inputStream = null;
        this.outputStream = null;
        this.socket = null;

        synchronized (openConnections) {
            openConnections.remove(this);
        }
    }//close

    public InputStream open(URL url) throws IOException {
        synchronized (openConnections) {
            // Registered before connecting, so a failed connect still leaves this entry until
            // close or cleanup runs.
            openConnections.add(this);
        }

        try {
            int port = 80;
            try {
                port = url.getPort();
                if (port < 0) port = 80;
            } catch (Exception e) {
                port = 80;
            }

            String host = url.getHost();

            String resource = url.getFile();

            // getFile includes any query string; an empty path becomes "/".
            if (!resource.startsWith("/")) resource = "/" + resource;

            this.socket = new Socket(host, port);
            this.socket.setKeepAlive(false);
            // A read that waits longer than 7.5 seconds throws SocketTimeoutException, which is an
            // IOException and is rethrown.
            this.socket.setSoTimeout(7500);

            this.outputStream = socket.getOutputStream();
            PrintWriter output = new PrintWriter(this.outputStream, false);

            output.print("GET " + resource + " HTTP/1.0\r\n");
            // This blank line ends the request; no Host header is sent.
            output.print("\r\n");
            output.flush();

            this.inputStream = this.socket.getInputStream();
            char oneChar = (char) 0;
            char twoChar = (char) 0;
            int read = -1;
            StringBuffer buffer = new StringBuffer();
            // read header lines until the empty line that ends them
            while ((read = this.inputStream.read()) != -1) {
                // The buffer holds only the current line and is cleared at each CRLF, so a CRLF at
                // length 2 is the empty line: "HTTP/1.0 200 OK\r\n" clears it, then a bare "\r\n"
                // stops the loop.
                buffer.append((char) read);
                int length = buffer.length();
                if (length > 1) {
                    oneChar = buffer.charAt(length - 2);
                    twoChar = buffer.charAt(length - 1);
                    if (GET.isCrlf(oneChar, twoChar)) {
                        if (length == 2) {
                            break;
                        }
                        buffer.setLength(0);
                    }
                }
            }
        } catch (IOException io) {
            throw io;
        } catch (Exception e) {
            // Other exceptions are logged and swallowed, and inputStream is returned as it stands,
            // null if the failure came before it was set.
            DBG.msg(e);
        }

        return this.inputStream;
    }//open
}//GET
