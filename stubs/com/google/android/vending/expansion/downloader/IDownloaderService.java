// Stand-in for the Google Play APK expansion downloader library (IDownloaderService): the
// requests a client sends to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	void onClientUpdated(Messenger clientmessenger);

	void requestContinueDownload();

	void requestPauseDownload();
}
