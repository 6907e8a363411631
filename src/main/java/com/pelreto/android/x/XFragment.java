/*
 * Support-library Fragment base that logs each lifecycle call with the subclass's simple name and,
 * on destroy, releases the fragment's view tree through Util.release.
 */
package com.pelreto.android.x;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class XFragment
extends Fragment
{   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DBG.msg(getClass().getSimpleName() + ".onCreate");
   }
   @Override
   public void onResume() {
      super.onResume();
      DBG.msg(getClass().getSimpleName() + ".onResume");
   }
   @Override
   public void onPause() {
      super.onPause();
      DBG.msg(getClass().getSimpleName() + ".onPause");
   }
   @Override
   public void onDestroy() {
      super.onDestroy();
      // Util.release does nothing if getView returns null.
      Util.release(getView());
      DBG.msg(getClass().getSimpleName() + ".onDestroy");
   }
}
