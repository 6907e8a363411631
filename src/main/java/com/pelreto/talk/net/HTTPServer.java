/*
 * Runs an HTTP listener on its own daemon thread. That thread binds to a system-chosen port,
 * reports CONNECTED, then hands each accepted client to an HTTPConnection on a new daemon thread.
 * close shuts the server socket, which ends the accept loop, and the handler is then told
 * DISCONNECTED. port is set only on the listener thread before CONNECTED is reported, so getPort
 * reads 0 until then.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class HTTPServer implements Runnable {

    private HTTPServerHandler handler;
    private ServerSocket serverSocket;
    private Thread thread;
    private String address;
    private int port;

    public HTTPServer() {
    }//HTTPServer

    public void close() {
        try {
            if (this.serverSocket != null)
                this.serverSocket.close();
            if (this.thread != null)
                this.thread.join(500);
        } catch (Exception e) {
            DBG.msg(e);
        }
        this.thread = null;
        this.serverSocket = null;
        DBG.msg("HTTPServer.close");
    }//close

    public String getAddress() {
        return this.address;
    }//getAddress

    public int getPort() {
        return this.port;
    }//getPort

    public void open(HTTPServerHandler handler) {
        DBG.msg("HTTPServer.open");
        this.handler = handler;
        InetAddress iaddr = Network.getLocalAddress();
        // A null local address leaves address null.
        this.address = iaddr != null ? iaddr.getHostAddress() : null;
        // port is still 0 here, so the thread name shows port 0.
        this.thread = new Thread(this, "HTTPServer:" + this.address + ":" + this.port);
        this.thread.setPriority(Thread.NORM_PRIORITY);
        this.thread.setDaemon(true);
        this.thread.start();
    }//open

    public void run() {
        DBG.msg(Thread.currentThread().getName() + " running...");
        try {
            // Port 0 lets the system pick any free port.
            this.serverSocket = new ServerSocket(0);
            // A timeout of 0 makes accept wait with no limit.
            this.serverSocket.setSoTimeout(0);
            this.port = this.serverSocket.getLocalPort();

            HTTPServerHandler handler = this.handler;
            if (handler != null)
                handler.httpconnection(HTTPServerHandler.CONNECTED);

            while (true) {
                Socket client = this.serverSocket.accept();
                HTTPConnection connection = new HTTPConnection(client, this.handler);
                Thread thread = new Thread(connection, "HTTPClient");
                thread.setPriority(Thread.NORM_PRIORITY);
                thread.setDaemon(true);
                thread.start();
            }
        } catch (SocketException se) {
        } catch (Exception e) {
            DBG.msg(e);
        }

        HTTPServerHandler handler = this.handler;
        // Reported even when binding failed, in which case CONNECTED was never sent.
        if (handler != null)
            handler.httpconnection(HTTPServerHandler.DISCONNECTED);

        DBG.msg(Thread.currentThread().getName() + " done");
    }//run
}//HTTPServer
