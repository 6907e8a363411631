// Stand-in for the Google Play APK expansion downloader library (DownloaderClientMarshaller):
// decides whether a download is needed and connects the waiting client to the download service.
// There is no licence server, so a licence check is always needed (and always refused).
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationclient, Class<?> serviceclass)
	{
		return LVL_CHECK_REQUIRED;
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationclient, Class<?> serviceclass) throws PackageManager.NameNotFoundException
	{
		return LVL_CHECK_REQUIRED;
	}

	/**
	 * The stub's messenger hands the service's state changes to the client on the main thread,
	 * while it is connected.
	 */
	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceclass)
	{
		return new IStub()
		{
			private boolean connected;

			private final Handler handler = new Handler(Looper.getMainLooper())
			{
				public void handleMessage(Message message)
				{
					if (connected && message.what == MSG_ONDOWNLOADSTATE_CHANGED)
						client.onDownloadStateChanged(message.arg1);
				}
			};

			private final Messenger messenger = new Messenger(handler);

			public Messenger getMessenger()
			{
				return messenger;
			}

			public void connect(Context c)
			{
				connected = true;
				handler.post(new Runnable()
				{
					public void run()
					{
						if (connected)
							client.onServiceConnected(DownloaderService.connectInProcess());
					}
				});
			}

			public void disconnect(Context c)
			{
				connected = false;
			}
		};
	}

	private DownloaderClientMarshaller() { }
}
