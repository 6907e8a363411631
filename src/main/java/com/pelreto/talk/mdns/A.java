/*
 * Represents an IPv4 address record. The four-byte payload is held as dotted-decimal text, read
 * after the superclass parses the shared fields and written into rdata before the superclass
 * serializes.
 */
package com.pelreto.talk.mdns;

import com.pelreto.x.Strings;

public class A extends Record {

	 private String address = "0.0.0.0";

	  /**
	   * Creates an empty record.
	   */
	  public A() {
		    super();
		    
		    type = DNS.TYPE_A;
	}
	  
	  @Override
	  final void parse(
			    DNSPacket dnsPacket,
			    RawRecord rawRecord) throws Exception {
		    
		    super.parse(dnsPacket, rawRecord);
		    
		    DNS.check("bad address", DNS.readUnsignedShort(rawRecord.rdlength) == 4);
		    int address1 = rawRecord.rdata[0] & 0xff;
		    int address2 = rawRecord.rdata[1] & 0xff;
		    int address3 = rawRecord.rdata[2] & 0xff;
		    int address4 = rawRecord.rdata[3] & 0xff;
		    address =
		      "" + address1 + "." + address2 + "." + address3 + "." + address4;
		  }
	  
	  @Override
	  final void serialize(
			    DNSPacket dnsPacket,
			    RawRecord rawRecord) throws Exception {
		    
		    DNS.check("null address", address != null);
		    String[] parts = Strings.split(address, '.');
		    DNS.check("bad address", parts != null && parts.length == 4);
		    
		    if (parts != null) {
		      rdLength = 4;
		      rdata = new byte[rdLength];
		      // The byte cast keeps only the low eight bits, so a part of 256 becomes 0 instead of
		      // failing; a non-numeric part throws NumberFormatException.
		      rdata[0] = (byte) Integer.parseInt(parts[0]);
		      rdata[1] = (byte) Integer.parseInt(parts[1]);
		      rdata[2] = (byte) Integer.parseInt(parts[2]);
		      rdata[3] = (byte) Integer.parseInt(parts[3]);
		    }
		    super.serialize(dnsPacket, rawRecord);
		  }
	  
	  public String getAddress() {
		    return address;
		  }
	  
	  public void setAddress(String address) {
		    this.address = address;
		  }
	  
	  @Override
	  public String toString() {
		    
		    return super.toString() + "<" + address + ">";
		  }
}
