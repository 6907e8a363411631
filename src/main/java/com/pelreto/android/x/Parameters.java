/*
 * Parses a comma-separated list of name=value pairs into a map and reads entries as raw strings or
 * as typed values with a default supplied by the caller. A failure while parsing or converting is
 * logged through DBG. Parsing then keeps the pairs read so far, and conversion returns the
 * default.
 */
package com.pelreto.android.x;

import java.util.HashMap;
import java.util.Map;

public class Parameters
{
   private final Map<String, String> parameters = new HashMap<String, String>();
   
   public Parameters(final String parameters) {
      try {
         if (parameters != null) {
            if (parameters.length() > 0) { 
               // For example "a=1,b=2" gives the pieces "a=1" and "b=2".
               String[] array  = parameters.split(",");  
               for (int n=0; (array != null) && (n < array.length); n++) {
                  String p = array[n];
                  if (p != null) {
                     // A piece splits into exactly two parts only with a single '='. "a", "a=b=c"
                     // and "a=" (trailing empty strings are dropped) are skipped, and for a
                     // repeated name the later pair wins.
                     String[] namevaluepair = p.split("=");
                     if (namevaluepair != null)
                        if (namevaluepair.length == 2) {
                           this.parameters.put(namevaluepair[0], namevaluepair[1]);
                        } 
                  }
               }
            }
         }
      } catch (Exception x) {
         DBG.msg(x);
      }
   }
   public String get(final String key) {
      return parameters.get(key);   
   }
   public boolean getBOOL(final String key, final boolean defaultvalue) {
      boolean value = defaultvalue;
      try {
         String _value = parameters.get(key);
         if (_value != null) {
            // parseBoolean gives true only for "true" in any case; any other stored text gives
            // false, not the default.
            value = Boolean.parseBoolean(_value);
         }
      } catch (Exception x) {
         DBG.msg(x);
      }
      return value;
   }
   public int getINT(final String key, final int defaultvalue) {
      int value = defaultvalue;
      try {
         String _value = parameters.get(key);
         if (_value != null) {
            try {
               // Decimal is tried first and hex second: "ff" gives 255, and "ffffffff" parses as
               // the long 4294967295, which the cast cuts to -1. If both fail, the outer catch
               // logs and the default stays.
               value = Integer.parseInt(_value);
            } catch (Exception e) {
               value = (int)(Long.parseLong(_value, 16));
            }
         }
      } catch (Exception x) {
         DBG.msg(x);
      }
      return value;
   }
   public long getLONG(final String key, final long defaultvalue) {
      long value = defaultvalue;
      try {
         String _value = parameters.get(key);
         if (_value != null) {
            try {
               // Same decimal-then-hex order, e.g. "7f" gives 127.
               value = Long.parseLong(_value);
            } catch (Exception e) {
               value = Long.parseLong(_value, 16);
            }
         }
      } catch (Exception x) {
         DBG.msg(x);
      }
      return value;
   }
   public float getFLOAT(final String key, final float defaultvalue) {
      float value = defaultvalue;
      try {
         String _value = parameters.get(key);
         if (_value != null) {
            // Text that isn't a float is logged and the default is returned.
            value = Float.parseFloat(_value);
         }
      } catch (Exception x) {
         DBG.msg(x);
      }
      return value;
   }
}
