package com.pelreto.talk.mdns;

import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

public abstract class Multicast {
    private static final int NO_PORT = -1;

    /**
     * localPort is only the local port to bind; the datagram always goes to the group address on
     * MDNS.port(). Returns false on any failure and closes the socket either way.
     */
    private static boolean sendPacket(byte[] data, int localPort) {
	boolean sent = false;
	MulticastSocket socket = null;
	try {
	    DatagramPacket p = new DatagramPacket(data, data.length, 
						  MDNS.groupAddress(), 
						  MDNS.port());
	    // NO_PORT lets the system choose an ephemeral local port.
	    if(localPort == NO_PORT) {
		socket = new MulticastSocket();
	    } else {
		socket = new MulticastSocket(localPort);
	    }
	    socket.setTimeToLive(0xff);
	    NetworkInterface ni = MDNS.networkInterface();
	    if(ni != null) {
		socket.setNetworkInterface(ni);
	    }
	    socket.send(p);
	    sent = true;
	} catch(Exception x) { 
	    DBG.msg("MULTICAST SEND FAILED");
	}
	if(socket != null) {
	    socket.close();
	}
	return sent;
    }

    /**
     * label is used only in the receiver's thread name.
     */
    public static Multicast newInstance(String label) {
	return new MulticastReceiver(label);
    }

    /**
     * Folds and packs the message, then sends it; never throws, and reports failure as false.
     */
    public static final boolean send(DNSMessage message) {
	return send(message, NO_PORT);
    }

    public static final boolean send(DNSMessage message, int localPort) {
	boolean ret = false;
	try {
	    byte[] data = message.fold().pack();
	    ret = sendPacket(data, localPort);
	} catch(Exception x) {
	    DBG.msg("MULTICAST SEND: PACK FAILED");
	}
	return ret;
    }

    public abstract void close();
 
    public abstract void open(MulticastHandler handler) 
	throws IOException, IllegalStateException;

}
