/*
 * Gate screen shown before the main activity: it checks the expansion files and either hands over
 * at once or runs a download through the expansion downloader library, showing its state and
 * progress. The status object holds an alive flag that is set in onCreate and cleared in onPause.
 * The flag is read under a lock by relinquish and by the pause handling in status(), which do
 * nothing once it is cleared. download creates the client stub, which onStart connects and onStop
 * disconnects, and onServiceConnected then receives the service proxy. Finishing happens in
 * onPause, so starting the main activity also ends this screen.
 */
package jargon.android.xpk.cloudy2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;

public class XPKActivity extends Activity implements IDownloaderClient
{
	
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		DBG.msg("XPKActivity.onCreate");
		setContentView(R.layout.xpk);
		// Set before verify and download run, so a handover they trigger is not ignored by
		// relinquish.
		synchronized (status)
		{
			status.alive = true;
		}
		xpkstatus = (TextView) findViewById(R.id.xpkstatus);
		xpkprogress = (ProgressBar) findViewById(R.id.xpkprogress);
		xpkmessage = (TextView) findViewById(R.id.xpkmessage);
		xpkstatus.setVisibility(View.INVISIBLE);
		xpkprogress.setVisibility(View.INVISIBLE);
		xpkmessage.setVisibility(View.INVISIBLE);
		// The bar runs from 0 to 500; progress() halves a per-mille value to match.
		xpkprogress.setMax(1000 >> 1);
		if (verify())
		{
			DBG.msg("[XPK VERIFIED]");
			// Posted to the view's queue, so the main activity is started only after onCreate has
			// returned.
			Runnable action = new Runnable()
			{
				public void run()
				{
					relinquish();
				}
			};
			findViewById(R.id.xpkview).post(action);
		}
		else
		{
			DBG.msg("[XPK NOT VERIFIED]");
			findViewById(R.id.xpkview).setVisibility(View.VISIBLE);
			download();
		}
	}

	protected void onStart()
	{
		// The stub exists only when download found that a download was required; otherwise there
		// is nothing to connect.
		if (downloaderclientstub != null)
		{
			downloaderclientstub.connect(this);
		}
		super.onStart();
	}

	protected void onResume()
	{
		super.onResume();
		xpkstatus.setVisibility(View.VISIBLE);
		xpkprogress.setVisibility(View.VISIBLE);
		xpkmessage.setVisibility(View.VISIBLE);
	}

	public void onServiceConnected(Messenger m)
	{
		// Gives the service this client's messenger so it can send state and progress back, then
		// asks it to resume.
		downloaderremoteservice = DownloaderServiceMarshaller.CreateProxy(m);
		downloaderremoteservice.onClientUpdated(downloaderclientstub.getMessenger());
		downloaderremoteservice.requestContinueDownload();		
	}

	public void onDownloadStateChanged(int newstate)
	{
		status(newstate);
	}

	public void onDownloadProgress(DownloadProgressInfo downloadprogressinfo)
	{
		// The positive-total check avoids division by zero; 25 of 100 bytes gives p = 0.25, shown
		// as 250 >> 1 = 125 of 500.
		if (downloadprogressinfo != null && downloadprogressinfo.mOverallTotal > 0)
		{
			float p = (float) downloadprogressinfo.mOverallProgress / downloadprogressinfo.mOverallTotal;
			progress(p);
		}
	}
	
	protected void onStop()
	{
		if (downloaderclientstub != null)
		{
			downloaderclientstub.disconnect(this);
		}
		DBG.msg("XPKActivity.onStop");
		super.onStop();
	}

	protected void onPause()
	{
		super.onPause();
		// Cleared before the download is paused, so the paused-by-request state this causes is not
		// resumed by status().
		synchronized (status)
		{
			status.alive = false;
		}
		if (downloaderremoteservice != null)
		{
			downloaderremoteservice.requestPauseDownload();
		}
		// Leaving this screen ends it, so the next launch runs onCreate and verify again.
		finish();
		DBG.msg("XPKActivity.onPause");
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		DBG.msg("XPKActivity.onDestroy");
	}

	private boolean verify()
	{
		DBG.msg("[XPK VERIFYING]");
		boolean verified = false;
		try 
		{
			final String mfn = Helpers.getExpansionAPKFileName(this,true,XPK.instance.getMainVersion()), 
			pfn = Helpers.getExpansionAPKFileName(this, false, XPK.instance.getPatchVersion());
			boolean mfe = Helpers.doesFileExist(this, mfn, XPK.instance.getMainFileSize(), false),
			pfe = Helpers.doesFileExist(this, pfn, XPK.instance.getPatchFileSize(), false),
			mfv = XPKValidator.validateExpansionFile(this, mfn, XPK.instance.getMainFileSize(), false),
			pfv = XPKValidator.validateExpansionFile(this, pfn, XPK.instance.getPatchFileSize(), false);
			// The main file must exist at its size and validate, while the patch is optional but
			// must validate when present: a valid main with no patch gives true, and a patch that
			// is present but invalid gives false.
			verified = mfe && (mfv && (!pfe || pfv));
		}
		catch (Exception x) 
		{
			// Any exception counts as unverified, which sends onCreate down the download path.
			DBG.msg(x);
		}
		return verified;
	}

	private void download()
	{
		try
		{
			Intent launchintent = getIntent();
			// Rebuilds an intent for this activity with the launch action and categories; the
			// pending intent wrapping it goes to the downloader service so the service can reopen
			// this screen.
			Intent intenttolaunchthisactivity = new Intent(this, getClass());
			intenttolaunchthisactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intenttolaunchthisactivity.setAction(launchintent.getAction());
			if (launchintent.getCategories() != null)
			{
				for (String cat : launchintent.getCategories())
				{
					intenttolaunchthisactivity.addCategory(cat);
				}
			}
			PendingIntent pending = PendingIntent.getActivity(this,0,intenttolaunchthisactivity,PendingIntent.FLAG_UPDATE_CURRENT);
			int startresult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,pending, XPKDownloaderService.class);
			// Only a required download creates the stub, which onStart then connects.
			if (startresult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			{
				DBG.msg("[XPK DOWNLOAD CREATE]");
				downloaderclientstub = DownloaderClientMarshaller.CreateStub(this, XPKDownloaderService.class);
			}
			else
			{
				DBG.msg("[XPK NO-DOWNLOAD-REQUIRED]");
				// Nothing needs fetching, so the handover happens directly.
				relinquish();
			}
			
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}
	
	private void progress(final float p)
	{
		// The bar is changed through its post, which runs the update on the UI thread.
		Runnable action = new Runnable()
		{
			public void run()
			{
				try
				{
					if (xpkprogress != null)
						xpkprogress.setProgress((int) (p * 1000) >> 1);
				}
				catch (Exception x)
				{
					DBG.msg(x);
				}
			}
		};
		if (xpkprogress != null)
			xpkprogress.post(action);
	}
	
	private void status(int newstate)
	{
		switch (newstate)
		{
		case IDownloaderClient.STATE_IDLE:
			DBG.msg("[XPK IDLE]");
			break;

		case IDownloaderClient.STATE_CONNECTING:
			DBG.msg("[XPK CONNECTING]");
			break;

		case IDownloaderClient.STATE_DOWNLOADING:
			DBG.msg("[XPK DOWNLOADING]");
			break;

		case IDownloaderClient.STATE_COMPLETED:
			DBG.msg("[XPK COMPLETED]");
			// Completion hands over to the main activity.
			relinquish();
			break;

		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			DBG.msg("[XPK PAUSED-BY-REQUEST]");
			// A pause by request is undone while this screen is alive; once onPause has cleared
			// alive, the download stays paused.
			boolean alive = true;
			synchronized (status)
			{
				alive = status.alive;
			}
			if (alive && downloaderremoteservice != null)
			{
				downloaderremoteservice.requestContinueDownload();
			}
			break;

		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			DBG.msg("[XPK FAILED-UNLICENSED]");
			failure(R.string.xpkfailedunlicensed);
			break;

		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			DBG.msg("[XPK FAILED-FETCHING-URL]");
			failure(R.string.xpkfailedfetching);
			break;

		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
			DBG.msg("[XPK FAILED-SDCARD-FULL]");
			failure(R.string.xpkfailedsdcardfull);
			break;

		case IDownloaderClient.STATE_FAILED_CANCELED:
			DBG.msg("[XPK FAILED-CANCELED]");
			failure(R.string.xpkfailedcanceled);
			break;

		case IDownloaderClient.STATE_FAILED:
			DBG.msg("[XPK FAILED]");
			failure(R.string.xpkfailedunknown);
			break;

		default:
			break;

		}
	}
	
	private void failure(final int messageid)
	{
		// Shows the generic failure title in red and the reason given by messageid, and hides the
		// progress bar; the change is posted to the UI thread.
		Runnable action = new Runnable()
		{
			public void run()
			{
				try 
				{
					xpkstatus.setText(R.string.xpkfailed);
					xpkstatus.setTextColor(0xFFFF4466);
					xpkprogress.setVisibility(View.INVISIBLE);
					xpkmessage.setText( messageid );
				}
				catch (Exception x)
				{
					DBG.msg(x);
				}
			}
		};
		if (xpkstatus != null)
			xpkstatus.post(action);
	}
	
	void relinquish()
	{
		// Does nothing once onPause has cleared alive, so a late completion callback cannot start
		// the main activity after this screen has gone.
		synchronized(status)
		{
			if (! status.alive)
				return;
		}
		try
		{
			// The target class name comes from XPK.instance; a failure to load or start it is only
			// logged.
			Class m = Class.forName( XPK.instance.getMainActivityClassName() );
			Intent i = new Intent(this,m);
			startActivity(i);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}

	private TextView xpkstatus;
	private ProgressBar xpkprogress;
	private TextView xpkmessage;
	/**
	 * Null until onServiceConnected; onPause checks it before pausing.
	 */
	private IDownloaderService downloaderremoteservice;
	/**
	 * Set by download only when a download is required.
	 */
	private IStub downloaderclientstub;
	/**
	 * Serves both as the lock and as the holder of the alive flag.
	 */
	private final Status status = new Status();
	
	class Status
	{
		boolean alive;
	}
	
}
