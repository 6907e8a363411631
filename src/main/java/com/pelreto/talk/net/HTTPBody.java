/*
 * Holds a message body as bytes, set directly or read from a stream to exactly a declared length.
 * On any read failure the body is reset to empty before the exception leaves, so no partial body
 * is kept.
 */
package com.pelreto.talk.net;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class HTTPBody {

    private byte[] data;

    public HTTPBody() {
        this.data = new byte[0];
    }//HTTPBody

    public byte[] getData() {
        return data;
    }//getData

    public void read(InputStream is, int contentLength) throws IOException {
        try {
            // Reset first, so a length of zero or less leaves an empty body.
            this.data = new byte[0];

            if (contentLength <= 0) {
            }
            else {
                // Capacity is capped at 8192 so a large declared length is not preallocated; a
                // length of 20000 is read as 8192, 8192 and 3616.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(contentLength, 8192));
                byte[] chunk = new byte[8192];
                int remaining = contentLength;
                while (remaining > 0) {
                    int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
                    // A stream that ends before the declared length is an error, not a short body.
                    if (n == -1) throw new EOFException();
                    bos.write(chunk, 0, n);
                    remaining -= n;
                }
                this.data = bos.toByteArray();
            }
        } catch (IOException ioe) {
            this.data = new byte[0];
            throw ioe;
        } catch (Exception e) {
            this.data = new byte[0];
            throw new IOException(e.getMessage());
        }
    }//read

    public void setData(byte[] data) {
        this.data = data;
    }
}//HTTPBody
