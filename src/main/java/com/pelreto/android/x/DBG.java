/*
 * Writes debug text and throwables to the Android debug log under the tag "DBG"; the private
 * constructor leaves only the static methods.
 */
package com.pelreto.android.x;

import android.util.Log;

public class DBG
{
   public static void msg(final String msg) {
      Log.d("DBG", msg);
   }
   public static void msg(final Throwable x) {
      Log.d("DBG", "XXX", x);
   }
   private DBG() {}
}
