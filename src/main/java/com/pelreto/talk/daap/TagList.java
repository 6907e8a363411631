/*
 * Holds decoded tags in arrival order and answers lookups by tag name; Content fills it and
 * callers read values through the typed getters. Duplicate names are kept: getValue returns the
 * first match and getValues returns all of them.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class TagList {
  private final List entries = new LinkedList();

  /**
   * Logs each tag's toString through DBG, one message per tag.
   */
  static void dump(TagList tagList) {
    for (Iterator i = tagList.entries.iterator(); i.hasNext();) {
      DBG.msg(((Tag) i.next()).toString());
    }
  }

  /**
   * Casts the first value under the name; a value of another kind throws ClassCastException, which
   * is caught and logged.
   */
  final byte getByte(String tagName, byte defolt) {
    try {
      Byte tagValue = (Byte) getValue(tagName);

      if (tagValue != null) return tagValue.byteValue();
    } catch (Exception ex) {
      DBG.msg(ex);
    }

    return (byte) 0;
  }

  final int getInt(String tagName, int defolt) {
    try {
      Integer tagValue = (Integer) getValue(tagName);

      if (tagValue != null) return tagValue.intValue();
    } catch (Exception ex) {
      DBG.msg(ex);
    }

    return 0;
  }

  final long getLong(String tagName, long defolt) {
    try {
      Long tagValue = (Long) getValue(tagName);

      if (tagValue != null) return tagValue.longValue();
    } catch (Exception ex) {
      DBG.msg(ex);
    }

    return 0L;
  }

  /**
   * Linear scan by name; a null name or no match gives null.
   */
  final Object getValue(String tagName) {
    if (tagName != null) {
      for (int n = entries.size(), i = 0; i < n; i++) {
        Tag entry = (Tag) entries.get(i);

        if (tagName.equals(entry.type.name)) {
          return entry.value;
        }
      }
    }

    return null;
  }

  final short getShort(String tagName, short defolt) {
    try {
      Short tagValue = (Short) getValue(tagName);

      if (tagValue != null) return tagValue.shortValue();
    } catch (Exception ex) {
      DBG.msg(ex);
    }

    return (short) 0;
  }

  final void add(Tag tag) throws IllegalArgumentException {
    entries.add(tag);
  }

  /**
   * Collects every value under the name in insertion order; no match gives an empty array.
   */
  final Object[] getValues(String tagName) {
    List results = new LinkedList();

    for (int n = entries.size(), i = 0; i < n; i++) {
      Tag entry = (Tag) entries.get(i);

      if (tagName.equals(entry.type.name)) {
        results.add(entry.value);
      }
    }

    return results.toArray(new Object[] {});
  }

  public final String toString() {
    return entries.toString();
  }
}
