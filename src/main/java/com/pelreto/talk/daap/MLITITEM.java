/*
 * Copies one item entry's tags into final fields; mikd is read as a byte and widened to int,
 * keeping its sign.
 */
package com.pelreto.talk.daap;

public class MLITITEM {
  public final int mikd;
  public final int miid;
  public final long mper;
  public final String minm;

  MLITITEM(TagList tl) {
    this.mikd = tl.getByte("mikd", (byte) 0);
    this.miid = tl.getInt("miid", 0);
    this.mper = tl.getLong("mper", 0L);
    this.minm = (String) tl.getValue("minm");
  }
  public String toString() {
   return "MLITITEM<" + minm + ">";
  }
}
