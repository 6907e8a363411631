/*
 * Pairs a Taskable with the uptime in milliseconds at which it may run. Work scans its queue for
 * the first task that is ready.
 */
package com.pelreto.android.x;

import android.os.SystemClock;

class Task
{
   final Taskable         taskable;
   final long             readyms;
   
   Task(final Taskable taskable, final long delayms) throws IllegalArgumentException {
      if (taskable == null)
         throw new IllegalArgumentException();
      this.taskable = taskable;
      // A negative delay is clamped to 0, so the task is ready at once. uptimeMillis doesn't count
      // time in deep sleep.
      this.readyms  = (SystemClock.uptimeMillis() + Math.max(delayms, 0));
   }
   boolean ready() {
      return (SystemClock.uptimeMillis() >= readyms);
   }
}
