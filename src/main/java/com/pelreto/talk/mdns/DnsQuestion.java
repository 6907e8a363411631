package com.pelreto.talk.mdns;

/**
 * A question as read off the wire: name bytes, then 2 bytes of type and 2 of class.
 */
final class DnsQuestion {
    
    byte[] name;
    byte[] type;
    byte[] qclass;
    
    DnsQuestion() { 
      name = new byte[0];
      type = new byte[2];
      qclass = new byte[2];
    }
    
    
    /**
     * Reads the name, type and class of a question
     * and returns the offset after it
     */
    final int parse(byte[] data, int offset) throws Exception {
        DnsName dnsName = new DnsName();
        offset = dnsName.parseName(data,offset);
        // The name keeps any compression pointer, so toBytes writes back those same pointer bytes.
        name = dnsName.nameBytes;
        System.arraycopy (data, offset, type, 0, 2);
        offset += 2;
        System.arraycopy (data, offset, qclass, 0, 2);
        offset += 2;
        return(offset);
    }
    
    /*
     * Writes the name followed by two bytes of type and two of class
     * */
    final byte[] toBytes() {
        // Four extra bytes hold type and class.
        byte[] packetBytes = new byte[name.length + 4];
        int offset = 0;
        System.arraycopy(name,0,packetBytes, offset, name.length);
        offset += name.length;
        System.arraycopy(type,0,packetBytes,offset,2);
        offset += 2;
        System.arraycopy(qclass,0,packetBytes,offset,2);
        return packetBytes;
    }

}
