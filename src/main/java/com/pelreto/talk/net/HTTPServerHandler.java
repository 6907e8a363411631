package com.pelreto.talk.net;

public interface HTTPServerHandler {

    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = -1;

    /**
     * <pre>
     * Handle incoming HTTP request and return either an HTTP response, or
     * <code>null</code> in cases where you would like to terminate the
     * connection without responding.
     * </pre>
     */
    public HTTPResponse handle(HTTPRequest request);

    /**
     * <pre>
     * Server has connected and/or disconnected
     * </pre>
     */
    public void httpconnection(int onOff);
}//HTTPServerHandler
