/*
 * Runs submitted Taskables one at a time on a single daemon thread, each after its optional delay.
 * submit adds a Task under the queue lock and notifies the thread. run waits while the queue is
 * empty, takes the first ready task in arrival order, and runs it outside the lock, recording it
 * in executing so close can cancel it. Tasks submitted before open stay queued until the thread
 * starts. close sets halt, cancels the running task and waits for the thread.
 */
package com.pelreto.android.x;

import java.util.LinkedList;

public
class Work
implements Runnable
{     
   private final LinkedList<Task>      queue       = new LinkedList<Task>();
   /**
    * Holds the task that is running; its own lock lets close read it without taking the queue
    * lock.
    */
   private final Executing             executing   = new Executing();
   private final String                name;
   private boolean                     verbose     = false;
   private boolean                     halt;
           private Thread                      thread;
   
   public Work(final String name) {            
      // Concatenation turns a null name into the text "null".
      this.name = ("" + name);   
   } 
   public void open() {    
      DBG.msg("Work[" + name + "].open");
      // Each call resets halt and starts a new thread.
      halt = false;
      thread = new Thread(this, "Work[" + name + "]");
      thread.setPriority(Thread.NORM_PRIORITY);    
      thread.setDaemon(true);         
      thread.start(); 
   } 
   public void submit(final Taskable taskable) {
      submit(taskable, 0);  
   }
   public void submit(final Taskable taskable, final long delayms) {
      if (taskable != null) {
         synchronized (queue) {     
            // The list keeps arrival order; a later task that is ready can run before an earlier
            // one that is still delayed.
            queue.add(new Task(taskable, delayms));     
            queue.notify();     
         }  
      }
   } 
   @Override 
   public void run() {
      if (verbose) DBG.msg(Thread.currentThread().getName() + " running...");         
      try {            
         while (!halt) {
            Task next = null;
            synchronized (queue) {     
               // Waits only when the queue is empty. If only tasks that are not yet ready are
               // queued, the loop releases the lock and scans again until one of them is ready.
               if (queue.isEmpty())     
                  queue.wait();
               int size = queue.size();  
               for (int n=0; n < size; n++) {  
                  final Task task = queue.get(n);  
                  if (task.ready()) {
                     next = task;
                     break;
                  }  
               }
               // When no task is ready, next is null and this removes nothing.
               queue.remove(next);
            }
            // halt and the interrupt flag are checked again, so a task taken just before close is
            // dropped and not run.
            if (next != null)
               if (!halt) 
                  if (!Thread.currentThread().isInterrupted()) {
                     synchronized(executing) {
                        executing.task = next.taskable;
                     }
                     // Runs outside the queue lock so submit is not blocked. An exception from the
                     // task reaches the outer catch and ends the thread.
                     next.taskable.run();
                     synchronized(executing) {
                        executing.task = null;
                     }
                  }
         }
      } catch (InterruptedException interrupted) {                  
         if ((verbose) && !halt) {
            DBG.msg(Thread.currentThread().getName() + " interrupted...");
         }
      } catch (Exception x) {
         DBG.msg(x);              
      }     
      if (verbose) DBG.msg(Thread.currentThread().getName() + " done.");         
   }
   public void close() {
      halt = true;
      cancel();
      if (thread != null)
         if (thread.isAlive()) {
            try {
               // Waits up to 250 ms, then interrupts and waits up to 250 ms more, so close returns
               // within about half a second even if the task ignores cancel.
               thread.join(250);
            } catch (InterruptedException ignore) {}
            if (thread.isAlive()) {
               thread.interrupt();
               try {
                  thread.join(250);
               } catch (InterruptedException ignore) {} 
            }
         }
      DBG.msg("Work[" + name + "].close");     
   }
   private void cancel() {
      Taskable task;
      synchronized(executing) {
         // The task is read under the lock but cancelled outside it, so a slow cancel does not
         // hold up the worker's own update of executing; exceptions from cancel are logged.
         task = executing.task;
      }
      if (task != null) 
         try {
            if (verbose) DBG.msg("Work.cancel " + task);
            task.cancel();
         } catch (Exception x) {
            DBG.msg(x);
         } 
   }
   static class Executing {
      Taskable task;
   }
}
