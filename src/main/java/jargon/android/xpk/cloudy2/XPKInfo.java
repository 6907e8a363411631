/*
 * Settings for expansion files and their download: versions, expected sizes, activity and receiver
 * names, key and salt.
 */
package jargon.android.xpk.cloudy2;

public interface XPKInfo
{
	
	int getMainVersion();
	int getPatchVersion();
	int getMainFileSize();
	int getPatchFileSize();
	String getMainActivityClassName();
	String getPublicKey();
	String getAlarmReceiverClassName();
	byte[] getSalt();
	
}
