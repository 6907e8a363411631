/*
 * Application base that logs when it is created and terminated. In debuggable builds it turns on
 * StrictMode thread and VM policies that detect all checks and log violations. StrictMode is
 * reached by class name through reflection, so the code still runs where those classes are absent.
 * Any failure only logs that StrictMode is unavailable, and start-up goes on.
 */
package com.pelreto.android.x;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class XApplication
   extends Application
{
   
   @Override
   public void onCreate() {
      super.onCreate();
      DBG.msg("► " + getClass().getSimpleName() + ".onCreate");
      // policy runs after super.onCreate; subclasses can override it to change or skip the
      // StrictMode setup.
      policy();
   }
   @Override
   public void onTerminate() {
      super.onTerminate();
      DBG.msg("► " + getClass().getSimpleName() + ".onTerminate");
   }
   // Enables StrictMode logging via reflection for debuggable builds.
   protected void policy() {
      boolean debuggable;
      // FLAG_DEBUGGABLE is set when the manifest marks the application as debuggable.
      debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
      if (debuggable)
         try {
            Class<?> StrictMode             = Class.forName("android.os.StrictMode");
            Class<?> StrictModeThreadPolicyBuilder = Class.forName("android.os.StrictMode$ThreadPolicy$Builder");
            Object []          arg   = new Object[0];
            // Each builder comes from its no-argument constructor, is set with detectAll and
            // penaltyLog, then built. arg is the empty argument array for these no-argument calls.
            Object   threadpolicybuilder     = StrictModeThreadPolicyBuilder.newInstance();
            StrictModeThreadPolicyBuilder.getMethod("detectAll").invoke(threadpolicybuilder, arg);
            StrictModeThreadPolicyBuilder.getMethod("penaltyLog").invoke(threadpolicybuilder, arg);
            Object   threadpolicy            = StrictModeThreadPolicyBuilder.getMethod("build").invoke(threadpolicybuilder, arg);
            Class<?> StrictModeVmPolicyBuilder     = Class.forName("android.os.StrictMode$VmPolicy$Builder");        
            Object   vmpolicybuilder         = StrictModeVmPolicyBuilder.newInstance();
            StrictModeVmPolicyBuilder.getMethod("detectAll").invoke(vmpolicybuilder, arg);
            StrictModeVmPolicyBuilder.getMethod("penaltyLog").invoke(vmpolicybuilder, arg);
            Object   vmpolicy          = StrictModeVmPolicyBuilder.getMethod("build").invoke(vmpolicybuilder, arg); 
            // The policy classes are loaded by name to select the setter that takes that parameter
            // type.
            StrictMode.getMethod("setThreadPolicy", Class.forName("android.os.StrictMode$ThreadPolicy")).invoke(null, threadpolicy);
            StrictMode.getMethod("setVmPolicy", Class.forName("android.os.StrictMode$VmPolicy")).invoke(null, vmpolicy);
            Log.d("DBG", "NOTE: STRICT MODE ENFORCED");
         } catch (Throwable noStrictMode) {
            Log.d("DBG", "NOTE: STRICT MODE UNAVAILABLE");
         }
   }
   
}
