/*
 * Handles the downloader's alarm broadcast by asking the marshaller to start XPKDownloaderService
 * if a download is still required, passing the received intent; XPK names this class as the alarm
 * receiver.
 */
package jargon.android.xpk.cloudy2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.pelreto.android.x.DBG;

public class XPKAlarmReceiver extends BroadcastReceiver
{
	
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, XPKDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException x)
		{
			DBG.msg(x);
		}
	}
}
