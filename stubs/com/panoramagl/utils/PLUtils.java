// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class PLUtils
{
	private static final String ASSET = "file:///android_asset/";

	/**
	 * Decodes an image from the app's assets (file:///android_asset/path) or from a file
	 * (file://path). A missing asset throws.
	 */
	public static Bitmap getBitmap(Context context, String url) throws IOException
	{
		if (url.startsWith(ASSET))
		{
			InputStream input = context.getAssets().open(url.substring(ASSET.length()));
			try
			{
				return BitmapFactory.decodeStream(input);
			}
			finally
			{
				input.close();
			}
		}
		return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
	}

	private PLUtils() { }
}
