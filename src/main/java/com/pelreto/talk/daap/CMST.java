/*
 * Holds the values read from one status tag list as final fields, each taken from its tag when the
 * object is built; a missing tag falls back to zero.
 */
package com.pelreto.talk.daap;

public class CMST {
   public final int cmsr;
   public final byte caps;
   public final byte cash;
   public final byte carp;
   public final long asai;
   public final int cant;
   public final int cast;

   CMST(TagList tl) {
     cmsr = tl.getInt("cmsr", 0);
     caps = tl.getByte("caps", (byte) 0);
     cash = tl.getByte("cash", (byte) 0);
     carp = tl.getByte("carp", (byte) 0);
     asai = tl.getLong("asai", 0L);
     cant = tl.getInt("cant", 0);
     cast = tl.getInt("cast", 0);
   }

   public String toString() {
    return "CMST<" + caps + ">";
   }
}
