package com.pelreto.talk.mdns;

import java.util.LinkedList;
import java.util.List;

/**
 * Type 16 record; rdata is a run of length-prefixed strings.
 */
public class TXT extends Record {
    /** array of strings; each is a length byte followed by that many bytes */
    private String[] strings = new String[0];

    public TXT() {
        super();
	type = DNS.TYPE_TXT;
    }

    @Override
    final void parse(DNSPacket packet, RawRecord raw) throws Exception {
        super.parse(packet, raw);
        List<String> stringlist = new LinkedList<>();
        // Reset so a reparse does not keep strings from an earlier parse.
        strings = new String[0];
        byte[] lengthByte = new byte[1];
        int rdindex = 0;
        while (rdindex < raw.rdata.length) {
            lengthByte[0] = raw.rdata[rdindex++];
            int length = DNS.readUnsignedByte(lengthByte);
            // A length byte reads 0 to 255, so strings of up to 255 bytes are accepted.
            DNS.check("bad string", length >= 0 && length <= 255);
            // Zero-length entries are skipped, so a lone zero byte parses to an empty array.
            if (length != 0) {
                byte[] dest = new byte[length];
                System.arraycopy(raw.rdata, rdindex, dest, 0, length);
                rdindex += length;
                // Bytes are decoded with the platform default charset.
                stringlist.add(new String(dest));
            }
        }
        strings = stringlist.toArray(strings);
        if (strings == null) strings = new String[0];
    }

    @Override
    final void serialize(DNSPacket packet, RawRecord raw) throws Exception {
        DNS.check("bad strings", strings != null);
        // One length byte per string plus the strings' byte lengths, with a minimum of 1. An empty
        // array gives rdata {0}; {"a=1","b"} gives 2 + 3 + 1 = 6 bytes.
        int length = Math.max(strings.length, 1);
        for (int i = 0; i < strings.length; i++) {
            length += strings[i].getBytes().length;
        }
        rdata = new byte[length];
        int index = 0;
        for (int i = 0; i < strings.length; i++) {
            String string = strings[i];
            // Null and empty strings, and strings of more bytes than a length byte counts, are
            // rejected here.
            DNS.check("bad string", string != null && string.length() > 0);
            if (string == null) throw new Exception();
            int stringLength = string.getBytes().length;
            DNS.check("bad string", stringLength <= 255);
            byte[] stringLengthBytes = new byte[1];
            byte[] stringBytes = string.getBytes();
            stringLengthBytes[0] = (byte) stringLength;
            System.arraycopy(stringLengthBytes, 0, rdata, index, 1);
            index++;
            System.arraycopy(stringBytes, 0, rdata, index, stringLength);
            index += stringLength;
        }
        super.serialize(packet, raw);
    }

    public String[] getStrings() {
        return strings;
    }

    /**
     * Stores the array as given; a null array is only caught at serialize.
     */
    public void setStrings(String[] newStrings) {
        strings = newStrings;
    }
    
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; strings != null && i < strings.length; i++) {
            s.append(i == 0 ? "" : ",");
            s.append(strings[i]);
        }
        return super.toString() + '<' + s.toString() + '>';
    }

}
