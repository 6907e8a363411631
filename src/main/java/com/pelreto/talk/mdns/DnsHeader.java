/*
 * Copies the fixed DNS header between the packet's raw header fields and int fields. readFrom
 * decodes the id, hands the flags word to DnsFlags, then decodes the four section counts; writeTo
 * encodes them back in the same order.
 */
package com.pelreto.talk.mdns;

final class DnsHeader {
    int id = 0;            //2 bytes
    DnsFlags flags;
    int questionCount = 0;   //2 bytes
    int answerCount = 0;     //2 bytes
    int authorityCount = 0;  //2 bytes
    int additionalCount = 0; //2 bytes 


    /**
     * The flags object is created here so readFrom and writeTo can delegate to it without a null
     * check.
     */
    DnsHeader() { this.flags = new DnsFlags(); };
    
    /*
     * Parse the header values from the packet
     * */
    final void readFrom(DNSPacket dnsPkt)  {
        //set the ids
        id = DNS.readUnsignedShort(dnsPkt.header.id);
        flags.readFrom(dnsPkt);
        /*
         * Record counts
         */
        questionCount = DNS.readUnsignedShort(dnsPkt.header.qdCount);
        answerCount = DNS.readUnsignedShort(dnsPkt.header.anCount);
        authorityCount = DNS.readUnsignedShort(dnsPkt.header.nsCount);
        additionalCount = DNS.readUnsignedShort(dnsPkt.header.arCount);
    }
    
    final void writeTo(DNSPacket dnsPkt) {
        //set the ids
        dnsPkt.header.id = DNS.shortToBytes(id);
        flags.writeTo(dnsPkt);
        
        /*
         * Record counts
         */
        dnsPkt.header.qdCount = DNS.shortToBytes(questionCount);
        dnsPkt.header.anCount = DNS.shortToBytes(answerCount);
        dnsPkt.header.nsCount = DNS.shortToBytes(authorityCount);
        dnsPkt.header.arCount = DNS.shortToBytes(additionalCount);
    }
    

}
