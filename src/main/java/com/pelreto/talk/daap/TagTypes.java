/*
 * Maps 4-character codes to TagTypes for Content's lookups; registering a name again replaces the
 * earlier kind, and unknown names return null.
 */
package com.pelreto.talk.daap;

import java.util.HashMap;
import java.util.Map;

final class TagTypes {
  private final Map types = new HashMap();

  final TagType getType(String name) {
    return (TagType) this.types.get(name);
  }

  final void register(String name, int kind) throws IllegalArgumentException {
    if (name.length() != 4) throw new IllegalArgumentException();

    TagType tagType = new TagType(name, kind);

    this.types.put(tagType.name, tagType);
  }
}
