// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl;

import com.panoramagl.hotspots.PLIHotspot;

import java.util.List;

public interface PLIPanorama
{
	void setPitchEnabled(boolean enabled);

	void addHotspot(PLIHotspot hotspot);

	void removeAllHotspots();

	/**
	 * Adds the panorama's hotspots to the list.
	 */
	void getHotspots(List<PLIHotspot> hotspots);
}
