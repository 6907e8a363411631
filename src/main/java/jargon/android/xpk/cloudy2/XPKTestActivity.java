/*
 * Shows a test screen for the main and patch expansion files, whose paths in the save folder come
 * from the version codes in XPK.instance. On resume an InstallTask creates the folder if needed,
 * downloads whichever file is missing from the server and reports each step in the status line;
 * its completion enables GO and REMOVE. GO opens XPKActivity, and REMOVE runs a RemoveTask that
 * deletes patch, main and then the folder. Background threads reach the views only through the
 * posted runnables in status, go, remove and spinner. Pausing cancels both tasks and finishes the
 * activity.
 */
package jargon.android.xpk.cloudy2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pelreto.android.x.DBG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class XPKTestActivity extends Activity implements View.OnClickListener
   {

   // (Activity)
   //
   @Override
   protected void onCreate(Bundle savedInstanceState)
      {
      super.onCreate(savedInstanceState);
      DBG.msg("XPKTestActivity.onCreate");
      // The three File fields must be set before content(), which shows main and patch paths in
      // its text views.
      obb = new File(Helpers.getSaveFilePath(this));
      main = new File(obb,Helpers.getExpansionAPKFileName(this,true,XPK.instance.getMainVersion()));
      patch = new File(obb,Helpers.getExpansionAPKFileName(this,false,XPK.instance.getPatchVersion()));
      content();
      // frame exists only after content() has run, so these two calls cannot swap.
      setContentView(frame);
      }

   @Override
   protected void onResume()
      {
      super.onResume();
      DBG.msg("XPKTestActivity.onResume");
      // tidy casts each view's layout params, which exist only because content() already added the
      // views to their parents.
      tidy();
      Runnable action = new Runnable()
         {
         @Override public void run()
            {
            installtask = new InstallTask();
            installtask.execute();
            }
         };
      // The task is created and started from a runnable run on the UI thread, 500 ms after resume.
      content.postDelayed(action,500);
      }
   
   @Override
   public void onClick(View view)
      {
      if(view==go) relinquish();
      if(view==remove)
         {
         removetask = new RemoveTask();
         removetask.execute();
         }
      }

   @Override
   protected void onPause()
      {
      super.onPause();
      if(removetask!=null)
         {
         // cancel(true) interrupts the worker thread, so a pending Thread.sleep throws
         // InterruptedException, which doInBackground catches and reports as ERROR; a cancelled
         // task skips onPostExecute.
         removetask.cancel(true);
         removetask = null;
         }
      if(installtask!=null)
         {
         installtask.cancel(true);
         installtask = null;
         }
      // Every pause ends the activity, including the one caused by GO starting XPKActivity.
      finish();
      DBG.msg("XPKTestActivity.onPause");
      }

   @Override
   protected void onDestroy()
      {
      super.onDestroy();
      DBG.msg("XPKTestActivity.onDestroy");
      }

   // (setup)
   //
   private void content()
      {
      frame = new FrameLayout(this);
      content = new LinearLayout(this);
      content.setOrientation(LinearLayout.VERTICAL);
      content.setBackgroundColor(0xff330000);
      content.setPadding(10,10,10,10);
      header = new TextView(this);
      header.setTextColor(0xffffffff);
      header.setPadding(5,5,5,5);
      header.setText("XPK TEST ACTIVITY");
      content.addView(header);
      TextView maintextview = new TextView(this);
      maintextview.setTextColor(0xffaaaaaa);
      maintextview.setPadding(5,5,5,5);
      maintextview.setText(main.getPath());
      maintextview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      content.addView(maintextview);
      TextView patchtextview = new TextView(this);
      patchtextview.setTextColor(0xffaaaaaa);
      patchtextview.setPadding(5,5,5,5);
      patchtextview.setText(patch.getPath());
      patchtextview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      content.addView(patchtextview);
      status = new TextView(this);
      status.setTextColor(0xffffffff);
      status.setPadding(5,5,5,5);
      status.setText("WELCOME");
      content.addView(status);
      go = new Button(this);
      go.setTextColor(0xff000000);
      go.setPadding(5,5,5,5);
      go.setText("GO");
      go.setOnClickListener(this);
      go.setEnabled(false);
      content.addView(go);
      remove = new Button(this);
      remove.setTextColor(0xff000000);
      remove.setPadding(5,5,5,5);
      remove.setText("REMOVE");
      remove.setOnClickListener(this);
      remove.setEnabled(false);
      content.addView(remove);
      spinner = new ProgressBar(this);
      spinner.setIndeterminate(true);
      spinner.setVisibility(View.INVISIBLE);
      frame.addView(content);
      frame.addView(spinner);
      }

   private void tidy()
      {
      // The spinner's parent is the FrameLayout, so the cast holds and gravity centres it over the
      // content column.
      FrameLayout.LayoutParams spinnerparams = (FrameLayout.LayoutParams)spinner.getLayoutParams();
      spinnerparams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
      spinnerparams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
      spinnerparams.gravity = Gravity.CENTER;
      spinner.setLayoutParams(spinnerparams);
      LinearLayout.LayoutParams goparams = (LinearLayout.LayoutParams)go.getLayoutParams();
      // Margins are 25 left, top and right and 0 at the bottom.
      goparams.setMargins(25,25,25,0);
      go.setLayoutParams(goparams);
      LinearLayout.LayoutParams removeparams = (LinearLayout.LayoutParams)remove.getLayoutParams();
      removeparams.setMargins(25,25,25,0);
      remove.setLayoutParams(removeparams);
      }
   
   // (methods)
   // 
   static void download(String _url, File file) throws Exception
      {
      // Streams the URL into file in XPK.BUFFER_SIZE chunks; done turns true only once
      // end-of-stream is reached, and any exception still propagates to the caller after the
      // finally block.
      InputStream input = null;
      OutputStream output = null;
      boolean done = false;
      try
         {
         URL url = new URL(_url);
         input = url.openStream();
         output = new FileOutputStream(file);
         byte[] chunk = new byte[XPK.BUFFER_SIZE];
         while(true)
            {
            // read may fill less than the whole chunk, so only nbr bytes are written; -1 marks end
            // of stream.
            int nbr = input.read(chunk);
            if(nbr==-1) break;
            output.write(chunk,0,nbr);
            }
         done = true;
         }
      finally
         {
         if(input!=null) try { input.close(); } catch(IOException x) {}
         if(output!=null) try { output.close(); } catch(IOException x) {}
         if(!done) file.delete();// ...a cut-off file would pass for downloaded on the next run
         }
      }
   
   // (io)
   //
   private void relinquish()
      {
      Intent intent = new Intent(this,XPKActivity.class);
      startActivity(intent);
      }
   
   void status(final String m)
      {
      // Callable from the worker thread: the text is applied on the UI thread 100 ms later, and m
      // is final so the runnable can capture it.
      Runnable action = new Runnable()
         {
         @Override public void run()
            {
            DBG.msg(m);
            status.setText(m);
            status.invalidate();
            }
         };
      status.postDelayed(action,100);
      }
   
   void go(final boolean enabled)
      {
      Runnable action = new Runnable()
         {
         @Override public void run() { go.setEnabled(enabled); }
         };
      // Buttons change after 50 ms and the spinner after 25 ms, so in onPostExecute the spinner
      // hides before the buttons enable.
      go.postDelayed(action,50);      
      }
   
   void remove(final boolean enabled)
      {
      Runnable action = new Runnable()
         {
         @Override public void run() { remove.setEnabled(enabled); }
         };
      remove.postDelayed(action,50);      
      }

   void spinner(final boolean on)
      {
      Runnable action = new Runnable()
         {
         @Override public void run()
            {
            spinner.setVisibility(on?View.VISIBLE:View.INVISIBLE);
            spinner.invalidate();
            }
         };
      spinner.postDelayed(action,25);      
      }
   
   // (tasks)
   //
   class InstallTask extends AsyncTask<Void,Void,Void>
      {
      @Override protected void onPreExecute()
         {
         super.onPreExecute();
         // onPreExecute runs on the UI thread before doInBackground starts.
         spinner(true);
         }
      @Override protected Void doInBackground(Void... params)
         {
         try
            {
            status("CHECKING OBB FOLDER EXISTS...");
            if(!obb.exists())
               {
               status("OBB FOLDER MKDIR...");
               // If mkdirs fails, the later FileOutputStream throws and the run ends with ERROR.
               obb.mkdirs();
               status("OBB FOLDER CREATED...");
               }
            // Each one-second sleep spaces out status messages and is where an interrupt from
            // cancel(true) surfaces.
            Thread.sleep(1000);
            status("CHECKING MAIN OBB EXISTS...");
            if(!main.exists())
               {
               status("DOWNLOADING MAIN OBB FILE...");
               // An existing file of any length counts as present; a failed download throws,
               // skipping the patch step.
               download(servermain,main);
               }
            // length() gives 0 for a file that does not exist.
            status("MAIN OBB FILE: "+main.length()+" BYTES");
            Thread.sleep(1000);
            status("CHECKING PATCH OBB EXISTS...");
            if(!patch.exists())
               {
               status("DOWNLOADING PATCH OBB FILE...");
               download(serverpatch,patch);
               }
            status("PATCH OBB FILE: "+patch.length()+" BYTES");
            Thread.sleep(1000);
            status("DONE");
            }
         catch (Exception x)
            {
            // After ERROR, onPostExecute still enables both buttons unless the task was cancelled.
            status("ERROR");
            DBG.msg(x);
            }
         return null;
         }
      @Override protected void onPostExecute(Void results)
         {
         super.onPostExecute(results);
         spinner(false);
         go(true);
         remove(true);
         }
      }

   class RemoveTask extends AsyncTask<Void,Void,Void>
      {
      @Override protected void onPreExecute()
         {
         super.onPreExecute();
         // Both buttons are disabled for the run; onPostExecute re-enables only GO, so REMOVE
         // stays off until the next install.
         spinner(true);
         go(false);
         remove(false);
         }
      @Override protected Void doInBackground(Void... params)
         {
         try
            {
            status("RMV PATCH");
            // Files go before the folder because File.delete removes only an empty directory;
            // results of delete are ignored.
            patch.delete();
            Thread.sleep(1000);
            status("RMV MAIN");
            main.delete();
            Thread.sleep(1000);
            status("RMV OBB");
            obb.delete();
            Thread.sleep(1000);
            status("REMOVED");
            }
         catch(Exception x)
            {
            status("ERROR");
            DBG.msg(x);
            }
         return null;
         }
      @Override protected void onPostExecute(Void results)
         {
         super.onPostExecute(results);
         spinner(false);
         go(true);
         }       
      }

   // (vars)
   //
   // the server comes from the xpk.test.server setting (a system property); the address here is its default
   private final String server = System.getProperty("xpk.test.server","http://203.0.113.2");
   /**
    * The URL paths are fixed strings, while the local names follow the versions in XPK.instance.
    */
   private final String servermain = server+"/apk/main.10100.com.jargon.sony.cloudy2.obb";
   private final String serverpatch = server+"/apk/patch.10100.com.jargon.sony.cloudy2.obb";
   private FrameLayout frame;
   private LinearLayout content;
   private TextView header;
   TextView status;
   ProgressBar spinner;
   Button go;
   Button remove;
   File obb;
   File main;
   File patch;
   private RemoveTask removetask;
   /**
    * Set by the runnable posted in onResume and cleared in onPause.
    */
   InstallTask installtask;
   
   }
