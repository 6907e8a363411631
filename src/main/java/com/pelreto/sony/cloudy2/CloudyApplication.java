/*
 * Keeps the application context in a static field when the app is created, so static code can
 * reach system services without a Context of its own.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pelreto.android.x.XApplication;

public class CloudyApplication extends XApplication
{	
	/**
	 * Null until onCreate runs.
	 */
	static Context context;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Only works once onCreate has set context; each call fills a new DisplayMetrics from the
	 * default display.
	 */
	public static DisplayMetrics getDisplayMetrics()
	{
		final WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowmanager.getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}	
}
