/*
 * Checked exception that DNSMessage and DNSPacket throw, carrying only the wrapped cause's
 * message.
 */
package com.pelreto.talk.mdns;

public class DNSException extends Exception {
	  
	  private static final long serialVersionUID = 1844223732606101527L;

	public DNSException() {
	    super();
	  }
	  public DNSException(String s) {
	    super(s);
	  }
}
