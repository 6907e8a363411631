// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl.hotspots;

import com.panoramagl.PLIImage;

public class PLHotspot implements PLIHotspot
{
	private final long identifier;
	private final PLIImage image;
	private float atv, ath, width, height;
	private float alpha, defaultalpha, overalpha, defaultoveralpha;

	public PLHotspot(long identifier, PLIImage image, float atv, float ath, float width, float height)
	{
		this.identifier = identifier;
		this.image = image;
		this.atv = atv;
		this.ath = ath;
		this.width = width;
		this.height = height;
	}

	public long getIdentifier() { return identifier; }
	public void setAth(float ath) { this.ath = ath; }
	public void setAtv(float atv) { this.atv = atv; }
	public void setAlpha(float alpha) { this.alpha = alpha; }
	public void setDefaultAlpha(float alpha) { defaultalpha = alpha; }
	public void setOverAlpha(float alpha) { overalpha = alpha; }
	public void setDefaultOverAlpha(float alpha) { defaultoveralpha = alpha; }
}
