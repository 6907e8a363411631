/*
 * Base for requests and responses. It owns one header set and one body, reads Content-Length, and
 * provides body setters that keep Content-Length matched to the data. Subclasses parse their start
 * line, then call headers.read and body.read with getContentLength through the same reader. Their
 * pack methods write only the start line and headers.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract class HTTPMessage {

    HTTPMessage() {
        this.headers = new HTTPHeaders();
        this.body = new HTTPBody();
    }//HTTPMessage

    public int getContentLength() {
        // A missing or non-numeric Content-Length gives 0, so the body is read as empty; parse
        // errors are logged.
        int contentLength = 0;
        try {
            String value = this.headers.getFieldValue (HTTPMessage.CONTENT_LENGTH);
            if (value != null) contentLength = Integer.parseInt(value);
        } catch (Exception e) {
            DBG.msg(e);
        }
        return contentLength;
    }//getContentLength

    public byte[] getData() {
        return this.body.getData();
    }//getData

    public abstract byte[] pack();

    public abstract void read(InputStream is) throws IOException;

    public void setData(byte[] buffer) throws IllegalArgumentException {
        if (buffer == null)
            throw new IllegalArgumentException();
        else {
            // Content-Length becomes the array length, "5" for a five-byte buffer.
            this.headers.setFieldValue(HTTPMessage.CONTENT_LENGTH, "" + buffer.length);
            this.body.setData(buffer);
        }
    }//setData

    public void setData(byte[] buffer, String contentType) throws IllegalArgumentException {
        if (buffer == null || contentType == null)
            throw new IllegalArgumentException();
        else {
            this.headers.setFieldValue(HTTPMessage.CONTENT_LENGTH, "" + buffer.length);
            this.headers.setFieldValue(HTTPMessage.CONTENT_TYPE, contentType);
            this.body.setData(buffer);
        }
    }//setData

    /**
     * The bytes left in a reader of ISO-8859-1, one char a byte: the body that its buffer may
     * already hold, then the rest of the stream.
     */
    static InputStream stream(final Reader reader) {
        // Returns each char as an int from 0 to 255 and passes -1 through at the end. The bulk
        // read methods fall back to this one, and the values equal the original bytes only if the
        // reader decodes ISO-8859-1.
        return new InputStream() {
            public int read() throws IOException {
                return reader.read();
            }
        };
    }//stream

    private static String crlf = "\r\n";
    private static String space = " ";
    private static String colon = ":";
    /**
     * Written in upper case but still matched in any case, because the header map compares names
     * case-insensitively.
     */
    private static final String CONTENT_LENGTH = "CONTENT-LENGTH";
    private static final String CONTENT_TYPE = "CONTENT-TYPE";

    public final HTTPHeaders headers;
    public final HTTPBody body;
}//HTTPMessage
