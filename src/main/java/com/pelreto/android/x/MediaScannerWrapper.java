/*
 * Drives a MediaScannerConnection through connect, scanFile and disconnect for the path and MIME
 * type given to the constructor. scan() starts the chain and the two callbacks finish it.
 */
package com.pelreto.android.x;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

//
// Scans a single file into the media store once the scanner connection is up.
//
public class MediaScannerWrapper
implements MediaScannerConnection.MediaScannerConnectionClient
{
         private MediaScannerConnection  connection;
	private String                  path;
	private String                  mimeType;

	public MediaScannerWrapper(final Context _ctx, final String _filePath, final String _mimeType)   {
	   path = _filePath;
	   mimeType = _mimeType;
	   connection = new MediaScannerConnection(_ctx, this);
	}
   public void scan() {
      connection.connect();
   }
   @Override
         public void onMediaScannerConnected() {
		// Runs only after the connection made by scan() is up, so the file is requested only once
		// the scanner is reachable.
		connection.scanFile(path, mimeType);
	}
   @Override
         public void onScanCompleted(final String _path, final Uri uri) {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
