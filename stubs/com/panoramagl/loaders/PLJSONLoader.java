// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
package com.panoramagl.loaders;

/**
 * Takes a panorama description in JSON; nothing reads it, since nothing is rendered.
 */
public class PLJSONLoader implements PLILoader
{
	public PLJSONLoader(byte[] json)
	{
	}
}
