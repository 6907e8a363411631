// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl.hotspots;

public interface PLIHotspot
{
	long getIdentifier();

	/**
	 * Horizontal angle, in degrees.
	 */
	void setAth(float ath);

	/**
	 * Vertical angle, in degrees.
	 */
	void setAtv(float atv);
}
