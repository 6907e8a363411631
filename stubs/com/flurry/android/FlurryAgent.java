// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): the calls C2Flurry makes.
// Events are written to the log only; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apikey)
	{
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end");
	}

	public static void logEvent(String event)
	{
		Log.i(TAG, "event " + event);
	}

	public static void logEvent(String event, boolean timed)
	{
		Log.i(TAG, (timed ? "timed event " : "event ") + event);
	}

	public static void logEvent(String event, Map<String, String> parameters)
	{
		Log.i(TAG, "event " + event + " " + parameters);
	}

	public static void endTimedEvent(String event)
	{
		Log.i(TAG, "end timed event " + event);
	}

	private FlurryAgent() { }
}
