/*
 * Base resource record that holds the decoded name, type, class, cache-flush flag, TTL and rdata.
 * create picks a subclass from a raw record's type and class. parse fills the fields from a
 * RawRecord, and serialize writes them back. Subclasses override parse to decode rdata after
 * calling super, and override serialize to build rdata before calling super. A type that create
 * does not match stays a plain Record whose rdata is kept as opaque bytes.
 */
package com.pelreto.talk.mdns;

public class Record {

    /** formatted as an MDNS domain name */
    private String name; 

    private boolean cacheFlush = false;

    private int rclass = DNS.CLASS_IN;

    /** time to live */
    private int ttl = 75 * 60; 

    /** length in bytes of the rdata */
    int rdLength; 

    int type; 

    /** each record type defines what rdata will present - name-based records have the String and remainder bytes as well  */
    byte[] rdata;
    
    Record() {
    }

    /** creates the record subclass matching the raw type and class */
    static Record create(RawRecord raw) {
        // A plain Record is the fallback when no branch matches. The class is masked first, so a
        // raw class of 0x8001 compares as CLASS_IN.
        Record rec = new Record();
	int type = DNS.readUnsignedShort(raw.type);
	int clazz = DNS.readUnsignedShort(raw.rclass) & MDNS.RCLASS_MASK;
	if(type == DNS.TYPE_A && clazz == DNS.CLASS_IN) rec = new A();
	if(type == DNS.TYPE_AAAA && clazz == DNS.CLASS_IN) rec = new AAAA();
	// NSEC, PTR and TXT are chosen for any class; A, AAAA and SRV only for CLASS_IN.
	if(type == DNS.TYPE_NSEC) rec = new NSEC();
	if(type == DNS.TYPE_PTR) rec = new PTR();
	if(type == DNS.TYPE_SRV && clazz == DNS.CLASS_IN) rec = new SRV();
	if(type == DNS.TYPE_TXT) rec = new TXT();
	return rec;
    }

    static Record[] append(Record[] records, Record record) throws IllegalArgumentException {
        if (records == null || record == null) throw new IllegalArgumentException();
        Record[] recordarr = new Record[records.length + 1];
        for (int i = 0; i < records.length; i++) {
            recordarr[i] = records[i];
        }
        recordarr[recordarr.length - 1] = record;
        return recordarr;
    }

    /**
     * Same rules as Question.remove: identity match, only the first occurrence is dropped, and the
     * input array comes back when nothing matches.
     */
    static Record[] remove(Record[] records, Record record) throws IllegalArgumentException {
        if (records == null || record == null) throw new IllegalArgumentException();
        boolean recFound = false;
        for (int i = 0; i < records.length; i++) {
            if (records[i] == record) {
                recFound = true;
                break;
            }
        }
        if (recFound) {
            Record[] oneLess = new Record[records.length - 1];
            int position = 0;
            boolean skipped = false;
            for (int i = 0; i < records.length; i++) {
                if (!skipped && records[i] == record) {
                    skipped = true;
                } else {
                    oneLess[position++] = records[i];
                }
            }
            return oneLess;
        } else {
            return records;
        }
    }

    void parse(DNSPacket packet, RawRecord raw) throws Exception {
        DecodedName decodedName = DnsName.decodeName(packet, raw.name);
        name = decodedName.name;
        type = DNS.readUnsignedShort(raw.type);
        // The top bit of the class word is the cache-flush flag and the low 15 bits are the class,
        // so 0x8001 gives cacheFlush true and rclass 1.
        cacheFlush = DNS.hasBits(raw.rclass, MDNS.CACHE_FLUSH_BIT);
        rclass = DNS.readUnsignedShort(raw.rclass) & MDNS.RCLASS_MASK;
        ttl = DNS.readInt(raw.ttl);
        rdLength = DNS.readUnsignedShort(raw.rdlength);
        rdata = new byte[rdLength];
        // Copies exactly rdLength bytes, so this record's rdata does not share storage with the
        // raw record.
        System.arraycopy(raw.rdata, 0, rdata, 0, rdLength);
    }

    void serialize(DNSPacket packet, RawRecord raw) throws Exception {
        DNS.check("bad rdata", rdata != null);
        raw.name = DnsName.encodeName(name);
        raw.type = DNS.shortToBytes(type);
        raw.rclass = DNS.shortToBytes(rclass
				      | (cacheFlush ? MDNS.CACHE_FLUSH_BIT : 0));
        raw.ttl = DNS.intToBytes(ttl);
        // Recomputed from whatever rdata a subclass built, so the length written always matches
        // the bytes written.
        rdLength = rdata.length;
        raw.rdlength = DNS.shortToBytes(rdLength);
        // A fresh copy, so later changes to this record's rdata do not reach the raw record.
        raw.rdata = new byte[rdata.length];
        System.arraycopy(rdata, 0, raw.rdata, 0, raw.rdata.length);
    }

    public boolean getCacheFlush() {
        return cacheFlush;
    }

    public String getName() {
        return name;
    }

    public int getRClass() {
        return rclass;
    }

    public int getTTL() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    public void setCacheFlush(boolean cflush) {
        cacheFlush = cflush;
    }

    public void setName(String newName) throws IllegalArgumentException {
        if (newName == null) throw new IllegalArgumentException();
        name = newName;
    }

    public void setRClass(int newClass) throws IllegalArgumentException {
        if (!DNS.isKnownClass(newClass)) 
	    throw new IllegalArgumentException();
        rclass = newClass;
    }

    public void setTTL(int newTTL) throws IllegalArgumentException {
        // Only negative values are rejected; a TTL of 0 is accepted.
        if (newTTL < 0) throw new IllegalArgumentException();
        ttl = newTTL;
    }

    public void setType(int newType) throws IllegalArgumentException {
        if (!DNS.isKnownType(newType)) throw new IllegalArgumentException();
        type = newType;
    }

    @Override
    public String toString() {
        return "R<" + name
                + " "
                + DNS.typeName(type)
                + " "
                + DNS.className(rclass)
                + (cacheFlush ? " " + "CF" + " " : " ")
                + DNS.formatTtl(ttl)
                + " " + rdLength + ">";
    }

}
