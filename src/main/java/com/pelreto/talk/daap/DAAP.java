package com.pelreto.talk.daap;

public class DAAP {

  /**
   * Global switch for the DBG traces in this package; it is read on every call.
   */
  public static boolean debug;

  private DAAP() {
    // hidden constructor
  }

  /**
   * Throws an Exception whose message begins "assertion: " when the condition is false.
   */
  static void check(String conditionDescription, boolean condition) throws Exception {
    if (!condition)
      throw new Exception("assertion: " + conditionDescription);
  }
}
