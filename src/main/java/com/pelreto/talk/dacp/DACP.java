/*
 * Holds the debug flag that gates DBG logging across this package.
 */
package com.pelreto.talk.dacp;

public class DACP {

  public static boolean debug;

  private DACP() {
    // hidden constructor
  }
}
