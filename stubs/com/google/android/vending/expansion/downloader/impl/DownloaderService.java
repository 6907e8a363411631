// Stand-in for the Google Play APK expansion downloader library (impl.DownloaderService): the
// download service, run in-process. Before any download it asks the licence server for the file's
// address; there is none, so the check always refuses and the download ends in
// STATE_FAILED_UNLICENSED. Nothing is ever downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service
{

	public DownloaderService() { }

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	public IBinder onBind(Intent intent)
	{
		return connectInProcess().getBinder();
	}

	/**
	 * A messenger to a new connection with the service. It answers the client registered by
	 * MSG_REQUEST_CLIENT_UPDATE.
	 */
	public static Messenger connectInProcess()
	{
		Handler handler = new Handler(Looper.getMainLooper())
		{
			private Messenger client;

			public void handleMessage(Message message)
			{
				switch (message.what)
				{
				case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
					client = message.replyTo;
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
					// The licence check comes first, and with no licence server it always refuses.
					state(IDownloaderClient.STATE_FAILED_UNLICENSED);
					break;
				default:
					// MSG_REQUEST_PAUSE_DOWNLOAD: no download ever runs, so there is nothing to pause.
					break;
				}
			}

			private void state(int newstate)
			{
				if (client == null)
					return;
				Message message = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newstate, 0);
				try
				{
					client.send(message);
				}
				catch (RemoteException x)
				{
					Log.w("DownloaderService", x);
				}
			}
		};
		return new Messenger(handler);
	}

}
