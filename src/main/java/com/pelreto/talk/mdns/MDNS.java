package com.pelreto.talk.mdns;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Static holder for the mDNS group, port and the bit masks that split the 16-bit class field;
 * never instantiated.
 */
public class MDNS {    /* constants */
    private static String MULTICAST_GROUP = "224.0.0.251";
    private static int MDNS_PORT = 5353;

    public static final int MAX_PACKET_SIZE = 1500;
    public static final int MAX_LABEL_LENGTH = 63;
    private static int DEFAULT_CAPACITY = 16;
    private static int RECORD_CAPACITY = DEFAULT_CAPACITY; 
    private static int NAME_CAPACITY = DEFAULT_CAPACITY; 
    private static int LABEL_CAPACITY = DEFAULT_CAPACITY;
    private static int MAX_TTL = 0xff; 
    private static int BYTE_RANGE = 0xff + 1; 
    private static int MAX_RDATA_LENGTH = 8092;

    /**
     * Top bit of a question's class field; set means the asker wants a unicast reply.
     */
    static final int UNICAST_RESPONSE_BIT = 
	Integer.parseInt("1000000000000000", 2);  /* 0x8000 */
    /**
     * Keeps the low 15 bits of the class, so 0x8001 reads as class 1 with the unicast bit set.
     */
    static final int QCLASS_MASK = 
	Integer.parseInt("0111111111111111", 2);  /* 7FFF */

    /**
     * Same top bit in a record's class field, read as the cache-flush flag.
     */
    static final int CACHE_FLUSH_BIT = 
	Integer.parseInt("1000000000000000", 2);  /* 0x8000 */
    static final int RCLASS_MASK = 
	Integer.parseInt("0111111111111111", 2);  /* 7FFF */
    
    private MDNS() {}
    
    public static InetAddress groupAddress() throws UnknownHostException {
	return InetAddress.getByName(MULTICAST_GROUP);
    }
    
    /** port from the net.mdns.port system property, else the default mDNS port */
    public static int port() {
	// A property that does not parse as an int is ignored, so "abc" still gives 5353.
	int port = MDNS_PORT;
	try {
	    port = Integer.parseInt(System.getProperty("net.mdns.port", "" + MDNS_PORT));
	} catch(Exception x) {}
	return port;
    }

    /**
     * interface named by the net.mdns.interface system property (e.g. lo), else null for the
     * system's choice; a name that matches no interface throws rather than fall back
     */
    static NetworkInterface networkInterface() throws SocketException {
	String name = System.getProperty("net.mdns.interface");
	if(name == null) {
	    return null;
	}
	NetworkInterface ni = NetworkInterface.getByName(name);
	if(ni == null) {
	    throw new SocketException("no interface " + name);
	}
	return ni;
    }

}
