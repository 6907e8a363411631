package com.pelreto.talk.mdns;

/**
 * Type 47 record whose rdata is a domain name followed by opaque bytes kept as they arrived.
 */
public class NSEC extends Record {
    /**
     * byte[] rdata is formatted [<next domain name><remainder bytes>]
     * local variables set before serialize is called to reflect rdata
     * local variables parsed out of rdata on parse
     * length of rdata can grow and shrink
     */
    private String nextDomainName; // formatted as an MDNS domain name
    private byte[] remainder = new byte[0];

    public NSEC() {
        super();
        type = DNS.TYPE_NSEC;
    }

    @Override
    final void parse(DNSPacket packet, RawRecord raw) throws Exception {
        super.parse(packet, raw);
        // decodedName.length is the number of rdata bytes the name used; the rest is the
        // remainder. For example, 20 bytes of rdata with a 14-byte name leave 6.
        DecodedName decodedName = DnsName.decodeName(packet, raw.rdata);
        nextDomainName = decodedName.name;
        remainder = new byte[raw.rdata.length - decodedName.length];
        System.arraycopy(raw.rdata, decodedName.length, remainder, 0,
                remainder.length);
    }

    @Override
    final void serialize(DNSPacket packet, RawRecord raw) throws Exception {
        DNS.check("null nextdomainname", nextDomainName != null);
        byte[] nextDomainBytes = DnsName.encodeName(nextDomainName);
        rdata = new byte[nextDomainBytes.length + remainder.length];
        System.arraycopy(nextDomainBytes, 0, rdata, 0, nextDomainBytes.length);
        System.arraycopy(remainder, 0, rdata, nextDomainBytes.length,
                remainder.length);
        super.serialize(packet, raw);
    }

    public String getNextDomainName() {
        return nextDomainName;
    }

    /**
     * Returns the internal array, so changes to it show up in the next serialize.
     */
    public byte[] getRemainder() {
        return remainder;
    }

    public void setNextDomainName(String newName)
	throws IllegalArgumentException {
        if (newName == null) throw new IllegalArgumentException();
        nextDomainName = newName;
    }

    public void setRemainder(byte[] newBytes)
	throws IllegalArgumentException {
        if (newBytes == null) throw new IllegalArgumentException();
        remainder = newBytes;
    }

    @Override
    public String toString() {
        return super.toString() + "<" + nextDomainName
                + " R" + remainder.length + ">";
    }

}
