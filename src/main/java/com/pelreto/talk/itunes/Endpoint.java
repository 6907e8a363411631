/*
 * Holds an IPv4 address and port for use as a hash key. The address text is converted once to a
 * numeric value, and equality compares that number and the port, not the text.
 */
package com.pelreto.talk.itunes;

import com.pelreto.talk.net.IPV4;
import com.pelreto.x.DBG;

// Network endpoint
final class Endpoint {

    // IP address and port
    final String address;
    private final long addressValue;
    final int port;

    // For hash table lookups
    private final int hash;

    // Constructor
    Endpoint(String address, int port) throws IllegalArgumentException {

        // Each field is assigned inside the string-building expression, so all are set before hash
        // is taken over the number, a colon and the port, for example the value followed by ":80".
        // Hash and equals use the same two values, so they stay consistent.
        try {
            this.hash =
                    new String(
                            new StringBuffer()
                                .append(this.addressValue =
                                        IPV4.getDecimalValue((this.address = address)))
                                .append(":")
                                .append(this.port = port)
                                .toString())
                    .hashCode();
        }
        catch (Exception ex) {
            // Any conversion failure is logged and rethrown as an IllegalArgumentException with no
            // message or cause.
            DBG.msg(ex);
            throw new IllegalArgumentException();
        }
    }

    // Equals
    public final boolean equals(Object instance) {

        if (instance instanceof Endpoint) {
            Endpoint search = (Endpoint)instance;
            boolean addresses = this.addressValue == search.addressValue;
            boolean ports = this.port == search.port;
            return addresses && ports;
        }
        return false;
    }

    // Hash code
    public final int hashCode() {

        return this.hash;
    }

    // To string
    public final String toString() {

        return
                new String(
                        "<"
                                + address
                                + ":"
                                + port
                                + ">");
    }
}
