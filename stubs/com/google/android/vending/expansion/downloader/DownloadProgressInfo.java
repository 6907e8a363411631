// Stand-in for the Google Play APK expansion downloader library (DownloadProgressInfo): bytes
// downloaded so far out of the total.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
	public long mOverallTotal;
	public long mOverallProgress;
}
