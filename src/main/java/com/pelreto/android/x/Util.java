/*
 * Static helpers: post a controller action to a view's message queue, free the drawables and
 * bitmaps of a view tree, check for the main thread, and close resources without raising an
 * exception.
 */
package com.pelreto.android.x;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.IOException;

public class Util
{
   public static void queueAction(final View view, final Controller controller, final Enum<?> action) {
      queueAction(view, controller, action, 0);
   }
   public static void queueAction(final View view, final Controller controller, final Enum<?> action, final int delayms) {
      // Nothing is posted when the view or the controller is null. The posted runnable uses the
      // one-argument action, so the requester is null.
      if ((view != null) && (controller != null)) {
         final Runnable runnable = new Runnable() { 
            @Override
                  public void run() { 
                     controller.action(action); 
                  }};
         // A delay of 0 or less posts for the next pass of the queue instead of waiting.
         if (delayms <= 0) {
            view.post(runnable); 
         } else {
            view.postDelayed(runnable, delayms); 
         }
      }
   }
   
   public static void release(final View view)
   {
      // Recycles the bitmaps behind the background, the image and each bitmap frame of an
      // animation, clears these drawables, then does the same for the children and removes them.
      // After this the views cannot draw those bitmaps again.
      if (view != null) {
         final Drawable background = view.getBackground();
         if (background != null) {
            if (background instanceof BitmapDrawable) {
               ((BitmapDrawable)background).getBitmap().recycle();            
            }
            // Clearing the callback unlinks the drawable from the view so it no longer refers back
            // to it.
            background.setCallback(null);
         }        
         view.setBackgroundDrawable(null);
         if (view instanceof ImageView) {
            final Drawable image = ((ImageView)view).getDrawable();
            if (image instanceof BitmapDrawable) {
               ((BitmapDrawable)image).getBitmap().recycle(); 
            } else if (image instanceof AnimationDrawable) {
               final AnimationDrawable animation = (AnimationDrawable)image;
               for (int n=0; n < animation.getNumberOfFrames(); n++) {
                  final Drawable frame = animation.getFrame(n);
                  if (frame instanceof BitmapDrawable) {
                     ((BitmapDrawable)frame).getBitmap().recycle();
                     DBG.msg("RECYCLE");
                  }
               }
            }
            ((ImageView)view).setImageDrawable(null);
         }
         if (view instanceof ViewGroup) {
            final ViewGroup viewgroup = (ViewGroup)view; 
            final int numviews = viewgroup.getChildCount();
            // The child count is read before anything is removed, so each child is released before
            // removeAllViews detaches it.
            for (int n=0; n < numviews; n++) {
               final View child = viewgroup.getChildAt(n);
               Util.release(child);
            }
            try {
               // AdapterView throws UnsupportedOperationException from removeAllViews, so it is
               // skipped; the catch logs any other such case.
               if (!(viewgroup instanceof AdapterView)) {
                  viewgroup.removeAllViews();
               }
            } catch (UnsupportedOperationException x) {
               DBG.msg(x);
            }
         }
         // A collection is requested on every call, including once for each child reached by the
         // recursion.
         System.gc();         
      }
   }
   public static void assertUIThread() throws Exception {
      try {
         final Thread mainThread = Looper.getMainLooper().getThread();
         // Throws an Exception whenever the caller is not on the main looper's thread; the catch
         // passes it on unchanged.
         if (mainThread != Thread.currentThread()) {
            throw new Exception("NOT UI THREAD");     
         }
      } catch (Exception x) {            
         throw x;
      }
   }
   public static void close(final Closeable closeable) {
      // A null argument does nothing, and an IOException from close is swallowed.
      if (closeable != null) {
         try {
            closeable.close();
         } catch (final IOException ignore) { 
            }
      }
   }
   public static void close(final AssetFileDescriptor descriptor) {
      // Same quiet close for an asset file descriptor.
      if (descriptor != null) {
         try {
            descriptor.close();
         } catch (final IOException ignore) {
         }
      }
   }
   private Util() {}
}
