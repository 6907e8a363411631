/*
 * Pairs a TagType with its decoded value; toString shows byte arrays only by length, so a 12-byte
 * payload prints as name=[12].
 */
package com.pelreto.talk.daap;

final class Tag {
  final TagType type; // tag name and type pair
  final Object value; // tag value

  Tag(TagType type, Object value) {
    this.type = type;
    this.value = value;
  }

  public final String toString() {
    Object tagValue = this.value;

    if (tagValue instanceof byte[]) {
      tagValue = "[" + ((byte[]) tagValue).length + "]";
    }

    return this.type.name + "=" + tagValue;
  }
}
