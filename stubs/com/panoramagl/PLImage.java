// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl;

import android.graphics.Bitmap;

public class PLImage implements PLIImage
{
	public PLImage(Bitmap bitmap, boolean copy)
	{
	}
}
