/*
 * Activity base that logs onCreate, onResume, onPause and onDestroy with the concrete subclass's
 * simple name, calling super first each time. Subclasses that override these methods must call
 * super to keep the logging.
 */
package com.pelreto.android.x;

import android.app.Activity;
import android.os.Bundle;

public class XActivity
   extends Activity
   {
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DBG.msg("► " + getClass().getSimpleName() + ".onCreate");
   }
   @Override
   protected void onResume() {
      super.onResume();
      DBG.msg("► " + getClass().getSimpleName() + ".onResume");
   }
   @Override
   protected void onPause() {
      super.onPause();
      DBG.msg("► " + getClass().getSimpleName() + ".onPause");
   }
   @Override
   protected void onDestroy() {
      super.onDestroy();
      DBG.msg("► " + getClass().getSimpleName() + ".onDestroy");
   }
}
