// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl.hotspots;

import com.panoramagl.PLIImage;

public class PLHotspot implements PLIHotspot
{
	private final long identifier;

	public PLHotspot(long identifier, PLIImage image, float atv, float ath, float width, float height)
	{
		this.identifier = identifier;
	}

	public long getIdentifier() { return identifier; }
	public void setAth(float ath) { }
	public void setAtv(float atv) { }
	public void setAlpha(float alpha) { }
	public void setDefaultAlpha(float alpha) { }
	public void setOverAlpha(float alpha) { }
	public void setDefaultOverAlpha(float alpha) { }
}
