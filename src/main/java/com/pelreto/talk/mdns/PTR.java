/*
 * Represents a PTR record whose rdata is one encoded domain name. parse lets the base class fill
 * the common fields and then decodes the name from the raw rdata. serialize encodes the name into
 * rdata and only then lets the base class copy it out.
 */
package com.pelreto.talk.mdns;

public class PTR extends Record {
    /** 
     * formatted as an MDNS domain name
     */ 
    private String domainName; 

    public PTR() {
        super();
        type = DNS.TYPE_PTR;
    }

    @Override
    final void parse(DNSPacket packet, RawRecord raw) throws Exception {
        super.parse(packet, raw);
        domainName = DnsName.decodeName(packet, raw.rdata).name;
    }

    @Override
    final void serialize(DNSPacket packet, RawRecord raw) throws Exception {
        DNS.check("null domainname", domainName != null);
        rdata = DnsName.encodeName(domainName);
        // Must follow the rdata assignment, because the base copies rdata and derives its length
        // into raw.
        super.serialize(packet, raw);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String newName)
	throws IllegalArgumentException {
        if (newName == null) throw new IllegalArgumentException();
        domainName = newName;
    }

    @Override
    public String toString() {
        return super.toString() + "<" + domainName + ">";
    }

}
