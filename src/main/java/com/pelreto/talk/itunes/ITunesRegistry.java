/*
 * Holds sessions, databases and items in three HashMaps keyed by Integer id, with every method
 * synchronized on the registry instance. The id and list methods return array snapshots, so
 * callers can iterate and remove entries without holding the lock. Only a single call is atomic:
 * multi-step work, such as dropping a session's databases and their items, can interleave with
 * other callers.
 */
package com.pelreto.talk.itunes;

import java.util.HashMap;
import java.util.Map;

final class ITunesRegistry {
    
    private final Map sessions = new HashMap();
    private final Map databases = new HashMap();
    private final Map items = new HashMap();
    
    private synchronized Integer[] sessionIds() {
        return (Integer[]) sessions.keySet().toArray(new Integer[0]);
    }
    
    private synchronized Session[] sessionList() {
        return (Session[]) sessions.values().toArray(new Session[0]);
    }
    
    private synchronized Database[] databaseList() {
        return (Database[]) databases.values().toArray(new Database[0]);
    }
    
    final synchronized Session getSession(final Integer key) {
        return (Session) sessions.get(key);
    }
    
    final synchronized void putItem(final Integer key, final Item item) {
        items.put(key, item);
    }
    
    final synchronized void putDatabase(final Integer key, 
                                        final Database database) {
        databases.put(key, database);
    }
    
    final synchronized void putSession(final Integer key, 
                                       final Session session) {
        sessions.put(key, session);
    }
    
    /**
     * Builds a new array on each call, so later puts and removes do not change an array already
     * returned.
     */
    final synchronized Integer[] databaseIds() {
        return (Integer[]) databases.keySet().toArray(new Integer[0]);
    }
    
    final synchronized Session removeSession(final Integer key) {
        return (Session) sessions.remove(key);
    }
    
    final synchronized Integer[] itemIds() {
        return (Integer[]) items.keySet().toArray(new Integer[0]);
    }
    
    final synchronized Database getDatabase(final Integer key) {
        return (Database) databases.get(key);
    }
    
    final synchronized Item[] itemList() {
        return (Item[]) items.values().toArray(new Item[0]);
    }
    
    final synchronized Database removeDatabase(final Integer key) {
        return (Database) databases.remove(key);
    }
    
    /**
     * Empties all three maps in one locked step; open and close use it to reset the registry.
     */
    final synchronized void clear() {
        sessions.clear();
        databases.clear();
        items.clear();
    }
    
    final synchronized Item getItem(final Integer key) {
        return (Item) items.get(key);
    }
    
    final synchronized Item removeItem(final Integer key) {
        return (Item) items.remove(key);
    }
}
