/*
 * Receives datagrams sent to the mDNS group on a daemon thread and passes each to a handler. open
 * stores the handler and starts the thread. run binds a socket on MDNS.port(), applies the
 * configured interface, joins the group and calls multicastconnected. It then blocks in receive
 * and hands every datagram to multicastpacket until the thread is interrupted or the socket fails.
 * close leaves the group and closes the socket, which ends a blocked receive with an exception,
 * then interrupts the thread and waits briefly for it. The socket field is volatile because close
 * runs on a thread other than the one running run.
 */
package com.pelreto.talk.mdns;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

final class MulticastReceiver extends Multicast implements Runnable {
    private MulticastHandler handler;
    private volatile MulticastSocket socket;
    private Thread thread;
    private final String name;

    MulticastReceiver(String label) {
	super();
	this.name = "Multicast[" + label + "]";
    }

    private void listen() {
	DBG.msg(Thread.currentThread().getName() + " running...");
	try {
	    InetAddress addr = MDNS.groupAddress();
	    int port = MDNS.port();
	    socket = new MulticastSocket(port);
	    socket.joinGroup(addr);
	    socket.setSoTimeout(0);
	    handler.multicastconnected(this);
	    while(!Thread.currentThread().isInterrupted()) {
		byte[] data = new byte[MDNS.MAX_PACKET_SIZE];
		DatagramPacket p = new DatagramPacket(data, data.length);
		socket.receive(p);
		// A handler failure drops only this datagram; receiving goes on.
		try {
		    handler.multicastpacket(p);
		} catch(Exception x) {
		    DBG.msg(x);
		}
	    }
	    socket.close();
	} catch(Exception x) { 
	    DBG.msg("XXX " + x.getMessage());
	}
	DBG.msg(Thread.currentThread().getName() + " done.");	
    }
    
    @Override
    public final void close() {
	try { 
	    if(socket != null) {
		socket.leaveGroup(MDNS.groupAddress());
		socket.close();
	    }
	    if(thread != null && thread.isAlive()) {
		thread.interrupt();
		// Waits at most 500 ms; a thread still alive after that keeps running as a daemon and
		// cannot hold the JVM open.
		thread.join(500);			
	    }
	} 
	catch(Exception x) {
	    DBG.msg(x);
	}
	DBG.msg(this.name + ".close");
    }
	
    @Override
    public final void open(MulticastHandler handler) throws IOException, IllegalStateException {
	DBG.msg(this.name + ".open");
	this.handler = handler;
	try {
	    thread = new Thread(this, this.name);
	    thread.setDaemon(true);
	    thread.start();
	} 
	catch(Exception x) {
	    DBG.msg(x);
	}
    }

    @Override
    public final void run() {
	DBG.msg(Thread.currentThread().getName() + " running...");
	try {
	    InetAddress addr = MDNS.groupAddress();
	    int port = MDNS.port();
	    socket = new MulticastSocket(port);
	    // joinGroup and leaveGroup use the interface set here.
	    NetworkInterface ni = MDNS.networkInterface();
	    if(ni != null) {
		socket.setNetworkInterface(ni);
	    }
	    socket.joinGroup(addr);
	    // A timeout of 0 makes receive block with no limit, so an interrupt alone does not wake
	    // it; closing the socket does.
	    socket.setSoTimeout(0);
	    // Called on the receiver thread before any datagram is delivered, so the handler gets the
	    // instance it can later close.
	    handler.multicastconnected(this);
	    while(!Thread.currentThread().isInterrupted()) {
		// A new buffer for each datagram means a packet the handler keeps is not overwritten by
		// the next receive.
		byte[] data = new byte[MDNS.MAX_PACKET_SIZE];
		DatagramPacket p = new DatagramPacket(data, data.length);
		socket.receive(p);
		// A handler failure drops only this datagram; receiving goes on.
		try {
		    handler.multicastpacket(p);
		} catch(Exception x) {
		    DBG.msg(x);
		}
	    }
	    socket.close();
	} catch(Exception x) { 
	    DBG.msg("XXX " + x.getMessage());
	}
	DBG.msg(Thread.currentThread().getName() + " done.");	
    }
}
