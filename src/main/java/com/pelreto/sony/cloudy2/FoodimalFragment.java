/*
 * Picks and inflates a layout for the foodimal name held in the controller's FOODIMAL property,
 * matching the name without regard to case. Some names have two layouts, and a model flag decides
 * which one is used.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.model.C2Model;

public class FoodimalFragment extends XFragment {

	public FoodimalFragment() {}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The name must not be null here, because equalsIgnoreCase is called on it directly.
		String foodimal = JAXController.instance.getSTRING(CLOUDY2.Property.FOODIMAL);
		// If no branch below matches, resid stays 0, which is not a valid layout id, so the final
		// inflate throws.
		int resid = 0;
		if(foodimal.equalsIgnoreCase("bananostrich")) {
			resid = R.layout.foodimal_bananostrich;
		}
		else if(foodimal.equalsIgnoreCase("barry")) {
			// The barryunlocked flag selects the unlocked barry layout.
			if(C2Model.instance.barryunlocked)
				resid = R.layout.foodimal_barry_unlocked;
			else
				resid = R.layout.foodimal_barry;
		}
		else if(foodimal.equalsIgnoreCase("cantelope")) {
			// The fishingunlocked flag controls both cantelope and pickles. For example, when it
			// is true, "Pickles" in any letter case gives foodimal_pickles_unlocked.
			if(C2Model.instance.fishingunlocked)
				resid = R.layout.foodimal_cantelope_unlocked;
			else
				resid = R.layout.foodimal_cantelope;
		}
		else if(foodimal.equalsIgnoreCase("cheespider")) {
			resid = R.layout.foodimal_cheesespider;
		}
		else if(foodimal.equalsIgnoreCase("shrimppanzee")) {
			resid = R.layout.foodimal_shrimppanzee;
		}
		else if(foodimal.equalsIgnoreCase("fruitcockatiel")) {
			resid = R.layout.foodimal_fruitcockatiel;
		}
		else if(foodimal.equalsIgnoreCase("mosquitoast")) {
			resid = R.layout.foodimal_mosquitoast;
		}
		else if(foodimal.equalsIgnoreCase("pickles")) {
			if(C2Model.instance.fishingunlocked)
				resid = R.layout.foodimal_pickles_unlocked;
			else
				resid = R.layout.foodimal_pickles;
		}
		else if(foodimal.equalsIgnoreCase("tacodile")) {
			resid = R.layout.foodimal_tacodile;
		}
		else if(foodimal.equalsIgnoreCase("watermelophant")) {
			// The watermelophant layout depends on foodimalunlocked, a different flag from the one
			// used for cantelope and pickles.
			if(C2Model.instance.foodimalunlocked)
				resid = R.layout.foodimal_watermelophant_unlocked;
			else
				resid = R.layout.foodimal_watermelophant;
		}
		else if(foodimal.equalsIgnoreCase("wildscallion")) {
			resid = R.layout.foodimal_wildscallion;
		}
		else if(foodimal.equalsIgnoreCase("flamango")) {
			resid = R.layout.foodimal_flamango;
		}
		else if(foodimal.equalsIgnoreCase("beetmeat")) {
			resid = R.layout.foodimal_beetmeat;
		}
		else if(foodimal.equalsIgnoreCase("carrot")) {
			resid = R.layout.foodimal_carrot;
		}
		else if(foodimal.equalsIgnoreCase("marshmallow")) {
			resid = R.layout.foodimal_marshmallow;
		}
		else if(foodimal.equalsIgnoreCase("sasquash")) {
			resid = R.layout.foodimal_sasquash;
		}
		else if(foodimal.equalsIgnoreCase("susheep")) {
			resid = R.layout.foodimal_susheep;
		}

		// Passing false returns the view unattached, so the fragment framework can add it to the
		// container.
		return inflater.inflate(resid, container, false);

	}

}
