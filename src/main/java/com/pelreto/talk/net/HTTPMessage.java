package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.io.InputStream;

public abstract class HTTPMessage {

    HTTPMessage() {
        this.headers = new HTTPHeaders();
        this.body = new HTTPBody();
    }//HTTPMessage

    public int getContentLength() {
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

    private static String crlf = "\r\n";
    private static String space = " ";
    private static String colon = ":";
    private static final String CONTENT_LENGTH = "CONTENT-LENGTH";
    private static final String CONTENT_TYPE = "CONTENT-TYPE";

    public final HTTPHeaders headers;
    public final HTTPBody body;
}//HTTPMessage
