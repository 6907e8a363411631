/*
 * Unpacks and repacks the 16-bit DNS header flags word between the packet's raw header field and
 * separate boolean and integer fields. readFrom turns the raw value into an int, then tests single
 * bits with isBitSet and pulls multi-bit fields out with extractBits. writeTo ORs each field back
 * into a zeroed int and stores the result as two bytes.
 */
package com.pelreto.talk.mdns;

final class DnsFlags {
    /**
     * Bit numbers in these field comments count from the most significant bit, so opcode at 1-4
     * sits at shift 11 and zero at 9-11 sits at shift 4.
     */
    boolean response = false;	     //0     bit 
    int opcode = 0;	             //1-4   4 bits
    boolean authoritative = false;   //5     bit
    boolean truncated = false;		 //6     bit
    boolean recursionDesired = false;//7     bit
    boolean recursionAvailable = false;  //8     bit
    int zero = 0;                        //9-11  3 bit
    int rcode = 0;								   //12-15 bit range
    
   
    /**
     * Masks before shifting, so bits outside the field never reach the result; with a mask
     * covering bits 11-14 and offset 11, flags 0x2800 give 5.
     */
    static int extractBits(int flags, int flagsMask, int offset) {
        return (flags & flagsMask) >> offset;
    }  
    
   /**
    * Returns true when any bit under the mask is set, so a multi-bit mask reports true on a
    * partial match.
    */
   static boolean isBitSet(int flags, int flagsMask)
    {
    	flags = flags & flagsMask ;
        
        if (flags != 0) {return true;}
        else 
            {return false;}
           
    }
    
    
    final void readFrom(DNSPacket dnsPkt) {
        int flagsBits = DNS.readUnsignedShort(dnsPkt.header.flags);
        /*
         * 0 response
         * 1-4 opcode
         * 5 authoritative
         * 6 truncation
         * 7 recursionDesired
         * 8 recursionAvailable 
         * 9-11 zero
         * 12-15  rcode
         */
         response = isBitSet(flagsBits, DNS.flagResponse);
         opcode = extractBits(flagsBits, DNS.flagOpcode, 11);
         authoritative = isBitSet(flagsBits,DNS.flagAuthoritative);
        
         truncated = isBitSet(flagsBits,DNS.flagTruncated);
        
         recursionDesired = isBitSet(flagsBits,DNS.flagRecursionDesired);
        
         recursionAvailable = isBitSet(flagsBits,DNS.flagRecursionAvailable);
        
         zero = extractBits(flagsBits, DNS.flagZero, 4);
    
         rcode = extractBits(flagsBits, DNS.flagRcode, 0);
    }
   
    final void writeTo(DNSPacket dnsPkt) {
        int flagsBits = 0x00;
        flagsBits = response? flagsBits|DNS.flagResponse:flagsBits;
        // The value is shifted without masking, so opcode must already fit in 4 bits or it spills
        // into the neighbouring flag bits; the same holds for zero at 3 bits and rcode at 4.
        flagsBits = (flagsBits | (opcode << 11));
        flagsBits = authoritative?flagsBits|DNS.flagAuthoritative:flagsBits;
        flagsBits = truncated?flagsBits|DNS.flagTruncated:flagsBits;
        flagsBits = recursionDesired?flagsBits|DNS.flagRecursionDesired:flagsBits;
        flagsBits = recursionAvailable?flagsBits|DNS.flagRecursionAvailable:flagsBits;
        flagsBits = (flagsBits | (zero << 4));
        flagsBits = (flagsBits | rcode);	
        
        dnsPkt.header.flags = DNS.shortToBytes(flagsBits);
        
    }
}
