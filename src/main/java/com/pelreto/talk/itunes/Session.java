/*
 * Session key by integer id: equality and hash use only id, so Session objects with the same id
 * match in maps and sets. boxedId holds the same value as an Integer, and ITunesImpl copies id
 * into session events.
 */
package com.pelreto.talk.itunes;

// Session
final class Session {

    // Identifier
    final Integer boxedId;
    final int id;

    // Construct a new instance
    Session(int id) {

        boxedId = new Integer(id);
        this.id = id;
    }

    // Equals
    public final boolean equals(Object instance) {

        if (instance instanceof Session) {
            Session search = (Session)instance;
            return this.id == search.id;
        }
        return false;
    }

    // Hash code
    public final int hashCode() {

        return id;
    }

    // To string
    public final String toString() {

        return
                "Session<"
                    + id
                    + ">";
    }
}
