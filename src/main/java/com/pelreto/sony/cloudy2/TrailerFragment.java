package com.pelreto.sony.cloudy2;

/**
 * The trailer, played as any clip (PlayTrailer gives its resource); PlayTrailer pushes it in place
 * of the menu rather than over it, and the menu comes back when it pops.
 */
public class TrailerFragment extends VideoFragment {

	public TrailerFragment() {}
}
