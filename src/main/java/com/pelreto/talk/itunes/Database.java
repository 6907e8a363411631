package com.pelreto.talk.itunes;

// Database
final class Database {

    // id
    final Integer boxedId;
    final int id;

    // Name
    private String name;

    final int sessionId;

    // Constructor
    Database(int id, String name, int sessionId) {

        boxedId = new Integer(id);
        this.id = id;

        // Appending to an empty buffer turns a null name into the text "null".
        this.name = "" + name;

        this.sessionId = sessionId;
    }

    // Equals
    public final boolean equals(Object instance) {

        // Equality and hash depend only on id. Name and sessionId are ignored.
        if (instance instanceof Database) {
            Database search = (Database)instance;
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

        return "Database<"
                + id
                + " "
                + name
                + ">";
    }
}
