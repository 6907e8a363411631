package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.io.OutputStream;
import java.net.Socket;

/**
 * One client connection: reads one request, hands it to the handler, writes its response (none
 * when the handler returns null) and closes the socket.
 */
public class HTTPConnection implements Runnable {

    private final Socket socket;
    private final HTTPServerHandler handler;

    public HTTPConnection(Socket socket, HTTPServerHandler handler) {
        this.socket = socket;
        this.handler = handler;
    }//HTTPConnection

    public void run() {
        try {
            HTTPRequest request = new HTTPRequest(this.socket.getInetAddress());
            request.read(this.socket.getInputStream());
            HTTPResponse response = this.handler != null ? this.handler.handle(request) : null;
            if (response != null) {
                OutputStream os = this.socket.getOutputStream();
                os.write(response.pack());
                os.write(response.getData());
                os.flush();
            }
        } catch (Exception e) {
            DBG.msg(e);
        }
        try {
            this.socket.close();
        } catch (Exception e) {
            DBG.msg(e);
        }
    }//run
}//HTTPConnection
