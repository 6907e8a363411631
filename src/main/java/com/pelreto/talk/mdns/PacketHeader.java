/*
 * Holds the twelve-byte message header as six two-byte fields in wire order: id, flags and the
 * four section counts. readFrom copies them from the start of the packet, and toBytes writes them
 * back in the same layout. A newly built header gets a random id.
 */
package com.pelreto.talk.mdns;

import com.pelreto.x.Random;

final class PacketHeader {
    byte[] id = new byte[2];
    byte[] flags = new byte[2];
    byte[] qdCount = new byte[2];
    byte[] anCount = new byte[2];
    byte[] nsCount = new byte[2];
    byte[] arCount = new byte[2];
    
    PacketHeader() {
	super();
	Random.next(id);
    }
    
    /** reads the 12 header bytes from the start of the packet; returns the header length */
    final int readFrom(byte[] packetData, int dataIndex) {
	System.arraycopy(packetData, 0, id, 0, 2);
	System.arraycopy(packetData, 2, flags, 0, 2);
	System.arraycopy(packetData, 4, qdCount, 0, 2);
	System.arraycopy(packetData, 6, anCount, 0, 2);
	System.arraycopy(packetData, 8, nsCount, 0, 2);
	System.arraycopy(packetData, 10, arCount, 0, 2);
	dataIndex = 12;
	return dataIndex;
    }
    
    final byte[] toBytes() {
	// Offsets 0, 2, 4, 6, 8 and 10 mirror readFrom, so toBytes on a header that was read returns
	// the same 12 bytes.
	byte[] packetData = new byte[12];
	System.arraycopy(id, 0, packetData, 0, 2);
	System.arraycopy(flags, 0, packetData, 2, 2);
	System.arraycopy(qdCount, 0, packetData, 4, 2);
	System.arraycopy(anCount, 0, packetData, 6, 2);
	System.arraycopy(nsCount, 0, packetData, 8, 2);
	System.arraycopy(arCount, 0, packetData, 10, 2);
	return packetData;
    }

}
