/*
 * Checks that a named expansion file exists in the save folder with the given size and, when
 * asked, recomputes the CRC32 of each zip entry against the value stored in the archive, returning
 * false at the first mismatch.
 */
package jargon.android.xpk.cloudy2;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.Helpers;
import com.pelreto.android.x.DBG;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

class XPKValidator
   {

   // (method)
   //
   static boolean validateExpansionFile(Activity activity,String filename,long size,boolean preformcrc) throws Exception
      {
      boolean validated = false;
      // The false argument keeps a file with the wrong size on disk; such a file simply fails.
      if(Helpers.doesFileExist(activity,filename,size,false))
         {
         String savefilename = Helpers.generateSaveFileName(activity,filename);
         ZipResourceFile zipresourcefile = new ZipResourceFile(savefilename);
         ZipResourceFile.ZipEntryRO[] entries = zipresourcefile.getAllEntries();
         byte[] buffer = new byte[XPK.BUFFER_SIZE];
         // Set before the scan, so with preformcrc false the existence and size check alone
         // passes.
         validated = true;
         if(preformcrc) // (cpu intensive)
            {
            for(ZipResourceFile.ZipEntryRO entry : entries)
               {
               // Interrupt checks let a caller cancel a long scan; the InterruptedException
               // propagates out.
               if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
               // Entries with a stored CRC of -1 are skipped.
               if(entry.mCRC32!=-1)
                  {
                  DataInputStream input = null;
                  try
                     {
                     input = new DataInputStream(zipresourcefile.getInputStream(entry.mFileName));
                     CRC32 crc = new CRC32();
                     long length = entry.mUncompressedLength;
                     while(length>0)
                        {
                        if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
                        // Reads the smaller of the remaining length and the buffer; with a
                        // 4096-byte buffer a 10000-byte entry goes 4096, 4096, 1808.
                        int seek = (int)(length>buffer.length?buffer.length:length);
                        // readFully throws EOFException if the entry yields fewer bytes than
                        // mUncompressedLength.
                        input.readFully(buffer,0,seek);
                        crc.update(buffer,0,seek);
                        length -= seek;
                        }
                     if(crc.getValue()!=entry.mCRC32)
                        {
                        DBG.msg("CRC MISMATCH: "+entry.getZipFileName()+"@"+entry.mFileName);
                        validated = false;
                        break;
                        }
                     }
                  finally
                     { 
                     if (input != null) try { input.close(); } catch (IOException e) {}
                     }
                  }
               }
            }
         }
      return validated;
      }

   /**
    * Private so the class only serves its static method.
    */
   private XPKValidator()
      {
      }
   
   }
