/*
 * An HTTP response: a status line plus headers and body. It can be built from version, code and
 * reason and packed for sending, or parsed from a stream by the same ISO-8859-1 reader path as
 * HTTPRequest.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class HTTPResponse extends HTTPMessage {

    private int code;
    private String message;
    private String version;

    /**
     * Version and message stay null and code stays 0 until read fills them.
     */
    public HTTPResponse() {
    }//HTTPResponse

    public HTTPResponse(String version, int code, String message) {
        this.version = version;
        this.code = code;
        this.message = message;
    }//HTTPResponse

    public int getCode() {
        return code;
    }//getCode

    public String getMessage() {
        return message;
    }//getMessage

    public String getVersion() {
        return version;
    }//getVersion

    public byte[] pack() {
        StringBuffer buffer = new StringBuffer(512);

        buffer.append(this.version); buffer.append(" ");
        // Gives, for example, "HTTP/1.0 200 OK\r\n"; the body is not included and the bytes use
        // the platform default charset.
        buffer.append("" + this.code); buffer.append(" ");
        buffer.append(this.message); buffer.append("\r\n");

        this.headers.pack(buffer);
        buffer.append("\r\n");

        return buffer.toString().getBytes();
    }//pack

    public void read(InputStream is) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));

            String line = reader.readLine();
            if (line == null)
                throw new IOException("header line null");
            else {
                StringTokenizer st = new StringTokenizer(line, " ");
                this.version = st.nextToken().toUpperCase().trim();
                // A non-numeric code throws NumberFormatException, which is rethrown as
                // IOException below.
                this.code = Integer.parseInt(st.nextToken().trim());
                // An empty delimiter set returns the rest of the line, so a multi-word reason
                // survives; for "HTTP/1.1 404 Not Found" the token is " Not Found", trimmed to
                // "Not Found".
                this.message = st.hasMoreTokens() ? st.nextToken("").trim() : "";
            }

            this.headers.read(reader);
            // Body bytes come from the same reader, since its buffer may already hold them.
            this.body.read(HTTPMessage.stream(reader), this.getContentLength());
        } catch (IOException io) {
            throw io;
        } catch (Exception e) {
            DBG.msg(e);
            throw new IOException(e.getMessage());
        }
    }//read

    public String toString() {
        return "HTTPMessage.Response" + "[" +
          this.version + " " + this.code + " " + this.message + "]";
    }//toString
}//HTTPResponse
