/*
 * An HTTP request that can be built from method, resource and version and packed to bytes. It can
 * also be parsed from a stream on the server side, where the client address is recorded. Parsing
 * reads the request line, then the headers, then exactly Content-Length body bytes, all through
 * one buffered reader.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.StringTokenizer;

public class HTTPRequest extends HTTPMessage {

    private String method;
    private String resource;
    private String version;
    private InetAddress clientAddress;

    public HTTPRequest(String method, String resource, String version) {
        this.method = method;
        this.resource = resource;
        this.version = version;
        this.clientAddress = null;
    }//HTTPRequest

    public HTTPRequest(InetAddress clientAddress) {
        // Method, resource and version stay null until read fills them.
        this.clientAddress = clientAddress;
    }//HTTPRequest

    public InetAddress getClientAddress() {
        return clientAddress;
    }//getClientAddress

    public String getMethod() {
        return method;
    }//getMethod

    public String getResource() {
        return resource;
    }//getResource

    public String getVersion() {
        return version;
    }//getVersion

    public byte[] pack() {
        StringBuffer buffer = new StringBuffer(512);

        buffer.append(this.method); buffer.append(" ");
        buffer.append(this.resource); buffer.append(" ");
        buffer.append(this.version); buffer.append("\r\n");

        this.headers.pack(buffer);
        buffer.append("\r\n");

        // Uses the platform default charset, and the body is not included.
        return buffer.toString().getBytes();
    }//pack

    public void read(InputStream is) throws IOException {
        try {
            // ISO-8859-1 maps each byte to one char, so HTTPMessage.stream can recover the body
            // bytes exactly.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));

            String line = reader.readLine();
            if (line == null)
                throw new IOException("header line null");
            else {
                // "get /a?x=1 http/1.1" gives GET, /a?x=1 and HTTP/1.1. Fewer than three tokens
                // throws NoSuchElementException, which is wrapped below; extra tokens are ignored.
                StringTokenizer st = new StringTokenizer(line, " ");
                this.method = st.nextToken().toUpperCase().trim();
                this.resource = st.nextToken().trim();
                this.version = st.nextToken().toUpperCase().trim();
            }

            this.headers.read(reader);
            // The same reader must be used, since its buffer may already hold body bytes read past
            // the headers.
            this.body.read(HTTPMessage.stream(reader), this.getContentLength());
        } catch (IOException io) {
            throw io;
        } catch (Exception e) {
            // Non-IO failures are logged and rethrown as IOException with the same message.
            DBG.msg(e);
            throw new IOException(e.getMessage());
        }
    }//read

    public String toString() {
        return "HTTPMessage.Request" + "[" +
          this.clientAddress + " " + this.method + " " + this.resource + " " +
          this.version + "]";
    }//toString
}//HTTPRequest
