/*
 * Names a 4-character tag code and the numeric kind that tells Content how to decode its payload.
 * equals and hashCode use the name only, so two TagTypes with the same name and different kinds
 * are equal.
 */
package com.pelreto.talk.daap;

final class TagType {
  private static int typeZero = 0;
  private static int typeOne = 1;
  private static int typeTwo = 2;
  private static int typeThree = 3;
  private static int typeFour = 4;
  private static int typeFive = 5;
  private static int typeSix = 6;
  private static int typeSeven = 7;
  private static int typeEight = 8;
  private static int typeNine = 9;
  private static int typeTen = 10;

  final String name; // tag name=code
  final int kind; // tag type

  TagType(String name, int kind) throws IllegalArgumentException {
    // A null name is rejected because equals and hashCode dereference it.
    if (name == null) throw new IllegalArgumentException();

    this.name = name;
    this.kind = kind;
  }

  public final boolean equals(Object o) {
    if (o instanceof TagType) {
      TagType tagType2 = (TagType) o;

      return this.name.equals(tagType2.name);
    }

    return false;
  }

  public final int hashCode() {
    return this.name.hashCode();
  }

  public final String toString() {
    return "<" + name + " " + kind + ">";
  }
}
