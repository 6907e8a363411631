/*
 * Immutable host-and-port pair whose address is resolved once, at construction; equality, hashing
 * and printing all use the "host:port" label rather than the resolved address.
 */
package com.pelreto.talk;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class PeerEndpoint {
    final InetAddress address;
    final String host;
    final int port;

    private final String label;
    private final int hash;

    PeerEndpoint(final String host, final int port) throws UnknownHostException {
        super();
        // Resolves the host immediately, so an unknown name fails construction with
        // UnknownHostException.
        this.address = InetAddress.getByName(host);
        this.host = host;
        this.port = port;
        this.label = this.host + ":" + this.port;
        this.hash = label.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof PeerEndpoint) {
            return label.equals(((PeerEndpoint)object).label);
        }
        else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return label;
    }
}
