/*
 * FragmentActivity base with the same lifecycle logging as XActivity: each of the four callbacks
 * calls super first and then logs with the concrete subclass's simple name.
 */
package com.pelreto.android.x;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class XFragmentActivity
   extends FragmentActivity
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
