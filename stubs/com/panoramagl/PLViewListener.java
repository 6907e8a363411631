// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl;

import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.structs.PLPosition;

public class PLViewListener
{
	public void onDidClickHotspot(PLIView view, PLIHotspot hotspot, CGPoint screenpoint, PLPosition scene3dpoint)
	{
	}

	public void onDidCompleteLoader(PLIView view, PLILoader loader)
	{
	}
}
