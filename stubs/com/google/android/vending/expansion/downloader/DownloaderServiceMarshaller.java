// Stand-in for the Google Play APK expansion downloader library (DownloaderServiceMarshaller):
// turns a client's requests into messages to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;
	public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
	public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 3;

	public static IDownloaderService CreateProxy(final Messenger service)
	{
		return new IDownloaderService()
		{
			public void onClientUpdated(Messenger clientmessenger)
			{
				// This stub carries the client messenger in the message's replyTo, unlike the
				// Google Play library, which puts it in the message's data bundle.
				send(MSG_REQUEST_CLIENT_UPDATE, clientmessenger);
			}

			public void requestContinueDownload()
			{
				send(MSG_REQUEST_CONTINUE_DOWNLOAD, null);
			}

			public void requestPauseDownload()
			{
				send(MSG_REQUEST_PAUSE_DOWNLOAD, null);
			}

			private void send(int what, Messenger replyto)
			{
				Message message = Message.obtain(null, what);
				message.replyTo = replyto;
				try
				{
					service.send(message);
				}
				catch (RemoteException x)
				{
					Log.w("DownloaderService", x);
				}
			}
		};
	}

	private DownloaderServiceMarshaller() { }
}
