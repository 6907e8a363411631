/*
 * Copies one listing entry's tags into final fields when built; numeric tags missing from the list
 * default to zero, while minm is cast to String.
 */
package com.pelreto.talk.daap;

public class MLITDB {
  public final int miid;
  public final long mper;
  public final String minm;
  public final int mimc;
  public final int mctc;

  MLITDB(TagList tl) {
    this.miid = tl.getInt("miid", 0);
    this.mper = tl.getLong("mper", 0L);
    this.minm = (String) tl.getValue("minm");
    this.mimc = tl.getInt("mimc", 0);
    this.mctc = tl.getInt("mctc", 0);
  }
  public String toString() {
   return "MLITDB<" + minm + ">";
  }
}
