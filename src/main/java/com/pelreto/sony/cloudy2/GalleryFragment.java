package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreto.android.x.XFragment;

/**
 * Shows one foodimal picture full screen: the drawable named in GALLERY_IMAGE, which FoodimalGallery
 * stores. Its close button pops it.
 */
public class GalleryFragment extends XFragment {

	public GalleryFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_fragment, container, false);
		final String image = JAXController.instance.getSTRING(CLOUDY2.Property.GALLERY_IMAGE);
		((ImageView) view.findViewById(R.id.gallery_image)).setImageResource(
				getResources().getIdentifier(image, "drawable", getActivity().getPackageName()));
		return view;
	}
}
