/*
 * Names a service by pairing code, name and hex nonce, and uses the text joined from these three
 * parts as its identity for equality, hashing and display. One constructor makes a fresh 8-byte
 * random nonce, and the other takes the hex text as given.
 */
package com.pelreto.talk.dacp;

import com.pelreto.x.HEX;
import com.pelreto.x.Random;

/**
 * Identity is the key text pairingCode.name.hex. equals and hashCode compare only that key, so ids
 * built from the same three parts are equal whatever their nonce bytes are.
 */
final class ServiceId {

    final String pairingCode;
    final String name;
    final byte[] nonce;
    final String hex;
    private String key;

    ServiceId(String pairingCode, String name) {

        this.pairingCode = pairingCode;
        this.name = name;
        // The array is passed to Random.next and then hex-encoded. The key is built from hex, not
        // from the raw bytes.
        this.nonce = new byte[8];
        Random.next(this.nonce);
        this.hex = HEX.toHex(this.nonce);
        this.key = this.pairingCode
                + "."
                + this.name
                + "."
                + this.hex;
    }
    
    ServiceId(String pairingCode, String name, String hex) {

        this.pairingCode = pairingCode;
        this.name = name;
        // Here nonce holds the characters of the hex text as bytes, not decoded bytes. A null hex
        // gives an empty nonce, and string joining turns it into a key ending in ".null".
        this.nonce = hex != null ? hex.getBytes() : new byte[0];
        this.hex = hex;
        this.key = this.pairingCode
                + "."
                + this.name
                + "."
                + this.hex;
    }

    public final boolean equals(Object instance) {

        if (instance instanceof ServiceId) {
            ServiceId search = (ServiceId)instance;
            return this.key.equals(search.key);
        }
        return false;
    }

    public final int hashCode() {

        return this.key.hashCode();
    }

    public final String toString() {

        return "Pair<"
                + this.key
                + ">";
    }
}
