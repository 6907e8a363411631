package com.pelreto.talk.itunes;

// Database item
final class Item {

    // ID
    final Integer boxedId;
    /**
     * equals and hashCode use only id. Label and databaseId are ignored, so items with the same id
     * collapse in hash sets.
     */
    private int id;

    // Name
    final String label;

    final int databaseId;

    // Spare
    private int spare;

    // Constructor
    Item(int id, int spare, String label, int databaseId) {

        boxedId = new Integer(id);
        this.id = id;

        this.label = label;

        this.databaseId = databaseId;
    }

    // Equals
    public final boolean equals(Object instance) {

        if (instance instanceof Item) {
            Item search = (Item)instance;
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

        return "Item<"
                + id
                + " "
                + label
                + ">";
    }
}
