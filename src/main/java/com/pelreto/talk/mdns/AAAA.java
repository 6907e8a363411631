/*
 * Represents an IPv6 address record whose sixteen-byte payload is held as eight colon-separated
 * hex groups. parse reads the groups big-endian after the superclass parses the shared fields.
 * serialize reverses this and fills rdata before calling the superclass, so only the full
 * eight-group text form round-trips.
 */
package com.pelreto.talk.mdns;

import com.pelreto.x.Strings;

public class AAAA extends Record {

	  /**
	   * Eight groups, because serialize requires exactly eight colon-separated parts.
	   */
	  private String address = "0:0:0:0:0:0:0:0";

	  /**
	   * Creates an empty record.
	   */
	  public AAAA() {
	    super();
	    type = DNS.TYPE_AAAA;
	  }

	  /**
	   * Parses a record.
	   */
	  @Override
	  final void parse(
	    DNSPacket dnsPacket,
	    RawRecord rawRecord) throws Exception {
	    
	    super.parse(dnsPacket, rawRecord);
	    
	    // The length must be exactly 16; any other value throws an Exception whose message is
	    // "assertion: bad address".
	    DNS.check("bad address", DNS.readUnsignedShort(rawRecord.rdlength) == 16);

	    byte[] sb1 = new byte[2];
	    byte[] sb2 = new byte[2];
	    byte[] sb3 = new byte[2];
	    byte[] sb4 = new byte[2];
	    
	    byte[] sb5 = new byte[2];
	    byte[] sb6 = new byte[2];
	    byte[] sb7 = new byte[2];
	    byte[] sb8 = new byte[2];
	    
	    // Group n, counting from 0, is the byte pair at offset 2n read big-endian, so bytes 20 01
	    // at offset 0 give 0x2001.
	    System.arraycopy(rawRecord.rdata, 0, sb1, 0, 2);
	    System.arraycopy(rawRecord.rdata, 2, sb2, 0, 2);
	    System.arraycopy(rawRecord.rdata, 4, sb3, 0, 2);
	    System.arraycopy(rawRecord.rdata, 6, sb4, 0, 2);
	    System.arraycopy(rawRecord.rdata, 8, sb5, 0, 2);
	    System.arraycopy(rawRecord.rdata, 10, sb6, 0, 2);
	    System.arraycopy(rawRecord.rdata, 12, sb7, 0, 2);
	    System.arraycopy(rawRecord.rdata, 14, sb8, 0, 2);
	    
	    int address1 = DNS.readUnsignedShort(sb1);
	    int address2 = DNS.readUnsignedShort(sb2);
	    int address3 = DNS.readUnsignedShort(sb3);
	    int address4 = DNS.readUnsignedShort(sb4);
	    int address5 = DNS.readUnsignedShort(sb5);
	    int address6 = DNS.readUnsignedShort(sb6);
	    int address7 = DNS.readUnsignedShort(sb7);
	    int address8 = DNS.readUnsignedShort(sb8);
	    
	    // Integer.toHexString gives lowercase digits with no leading zeros and no :: shortening,
	    // so a zero group prints as 0 and 0x0db8 prints as db8.
	    address =
	      Integer.toHexString(address1) + ":" +
	      Integer.toHexString(address2) + ":" +
	      Integer.toHexString(address3) + ":" +
	      Integer.toHexString(address4) + ":" +
	      Integer.toHexString(address5) + ":" +
	      Integer.toHexString(address6) + ":" +
	      Integer.toHexString(address7) + ":" +
	      Integer.toHexString(address8);
	  }

	  /**
	   * Serializes a record.
	   */
	  @Override
	  final void serialize(
	    DNSPacket dnsPacket,
	    RawRecord rawRecord) throws Exception {

	    DNS.check("null address", address != null);
	    String[] parts = Strings.split(address, ':');
	    // Exactly eight parts are required, so the address must be written in the full eight-group
	    // form that parse produces.
	    DNS.check("bad address", parts != null && parts.length == 8);
	    
	    if (parts == null)
	      throw new Exception();
	    
	    // Each group is parsed as hex, and shortToBytes keeps only the low 16 bits, so 0x10001
	    // would be stored as 00 01; an empty or non-hex group throws NumberFormatException.
	    byte[] sb1 = DNS.shortToBytes(Integer.parseInt(parts[0], 16));
	    byte[] sb2 = DNS.shortToBytes(Integer.parseInt(parts[1], 16));
	    byte[] sb3 = DNS.shortToBytes(Integer.parseInt(parts[2], 16));
	    byte[] sb4 = DNS.shortToBytes(Integer.parseInt(parts[3], 16));
	    
	    byte[] sb5 = DNS.shortToBytes(Integer.parseInt(parts[4], 16));
	    byte[] sb6 = DNS.shortToBytes(Integer.parseInt(parts[5], 16));
	    byte[] sb7 = DNS.shortToBytes(Integer.parseInt(parts[6], 16));
	    byte[] sb8 = DNS.shortToBytes(Integer.parseInt(parts[7], 16));

	    
	    rdata = new byte[16];
	    System.arraycopy(sb1, 0, rdata, 0, 2);
	    System.arraycopy(sb2, 0, rdata, 2, 2);
	    System.arraycopy(sb3, 0, rdata, 4, 2);
	    System.arraycopy(sb4, 0, rdata, 6, 2);
	    
	    System.arraycopy(sb5, 0, rdata, 8, 2);
	    System.arraycopy(sb6, 0, rdata, 10, 2);
	    System.arraycopy(sb7, 0, rdata, 12, 2);
	    System.arraycopy(sb8, 0, rdata, 14, 2);
	    

	    super.serialize(dnsPacket, rawRecord);
	  }

	  public String getAddress() { return address; }

	  public void setAddress(String address) { this.address = address; }

	  @Override
	  public String toString() {
	    
	    return super.toString() + "<" + address + ">";
	  }
}
