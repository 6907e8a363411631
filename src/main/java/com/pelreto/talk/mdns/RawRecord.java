/*
 * Holds one resource record in wire form, with every field kept as raw bytes: encoded name, type,
 * class, TTL, rdata length and rdata. readFrom parses a record starting at a packet offset and
 * returns the offset just past it, so several records can be read back to back. toBytes lays the
 * same fields out end to end.
 */
package com.pelreto.talk.mdns;

final class RawRecord {

    byte[] name = new byte[0]; /** encoded domain name */
    byte[] type = new byte[2]; /** 16 bit */
    byte[] rclass = new byte[2]; /** 16 bit */
    byte[] ttl = new byte[4]; /** 32 bit */
    byte[] rdlength = new byte[2]; /** 16 bit */
    byte[] rdata = new byte[0]; 

    final int readFrom(byte[] packetData, int dataIndex) throws Exception {
	DnsName reader = new DnsName();
	// Reads the possibly compressed name and returns the index of the byte after it, which is
	// where the fixed fields begin.
	dataIndex = reader.parseName(packetData, dataIndex);
	name = reader.nameBytes;
	System.arraycopy(packetData, dataIndex, type, 0, 2);
	dataIndex += 2;
	System.arraycopy(packetData, dataIndex, rclass, 0, 2);
	dataIndex += 2;
	System.arraycopy(packetData, dataIndex, ttl, 0, 4);
	dataIndex += 4;
	System.arraycopy(packetData, dataIndex, rdlength, 0, 2);
	dataIndex += 2;
	int rdLength = DNS.readUnsignedShort(rdlength);
	// An rdlength outside 0..8092 fails here, before any rdata is allocated or copied.
	DNS.check("rdlength:" + rdLength, rdLength >= 0 && rdLength <= 8092);
	rdata = new byte[rdLength];
	System.arraycopy(packetData, dataIndex, rdata, 0, rdLength);
	dataIndex += rdLength;
	return dataIndex;
    }

    final byte[] toBytes() {
	int rdLength = rdata.length;
	// The 10 fixed bytes are 2 type, 2 class, 4 TTL and 2 rdlength; a 5-byte name with 4 bytes of
	// rdata gives 19 bytes.
	byte[] packetData = new byte[name.length + 10 + rdLength];
	System.arraycopy(name, 0, packetData, 0, name.length);
	int dataIndex = 0 + name.length;
	System.arraycopy(type, 0, packetData, dataIndex, 2);
	dataIndex += 2;
	System.arraycopy(rclass, 0, packetData, dataIndex, 2);
	dataIndex += 2;
	System.arraycopy(ttl, 0, packetData, dataIndex, 4);
	dataIndex += 4;
	// The stored rdlength bytes are written as they are, not recomputed from rdata, so they must
	// already agree with it.
	System.arraycopy(rdlength, 0, packetData, dataIndex, 2);
	dataIndex += 2;
	System.arraycopy(rdata, 0, packetData, dataIndex, rdLength);
	return packetData;
    }

}
