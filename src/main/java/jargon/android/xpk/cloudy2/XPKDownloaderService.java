/*
 * Downloader service that takes its public key, salt and alarm receiver class name from the shared
 * XPK instance.
 */
package jargon.android.xpk.cloudy2;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class XPKDownloaderService extends DownloaderService
{
	
	public String getPublicKey() { return XPK.instance.getPublicKey(); }
	public byte[] getSALT() { return XPK.instance.getSalt(); }
	public String getAlarmReceiverClassName() { return XPK.instance.getAlarmReceiverClassName(); }

}
