/*
 * Holds a name decoded by DnsName.decodeName and the count of input bytes it consumed.
 */
package com.pelreto.talk.mdns;

final class DecodedName {
    
    // constructor
    DecodedName (String name, int length) {
        this.name = name;
        this.length = length;
    }
    
    // fields
    
    final String name;
    final int length;

}
