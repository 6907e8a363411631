/*
 * Shows the foodimal gallery in landscape, one view per foodimal. When the view is built, each
 * foodimal whose game flag in C2Model is unlocked is made visible and marked selected until it has
 * glowed. While the fragment is resumed, it listens to the shared controller. A SELECT_FOODIMAL
 * action reads the chosen name from the controller, plays that foodimal's sound and clears its
 * selection once, recording the glow in the model. The orientation in force on attach is saved in
 * the controller and restored on detach.
 */
package com.pelreto.sony.cloudy2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.model.C2Model;

public class MeetFoodimalsFragment extends XFragment implements Receiver {

	/**
	 * Shared controller: it is the source of actions and of the FOODIMAL name property.
	 */
	private final Controller controller = JAXController.instance;

	//foodimal views
	private View barry;
	private View beetmeat;
	private View cake;
	private View cantelope;
	private View carrot;
	private View leek;
	private View marshmallow;
	private View pickles;
	private View sasquash;
	private View susheep;
	private View watermelophant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.foodimals_fragment, container, false);

		// The views must be looked up before update(), which calls methods on them directly.
		barry = view.findViewById(R.id.foodimal_barry);
		beetmeat = view.findViewById(R.id.foodimal_beetmeat);
		cake = view.findViewById(R.id.foodimal_cake);
		cantelope = view.findViewById(R.id.foodimal_cantelope);
		carrot = view.findViewById(R.id.foodimal_carrot);
		leek = view.findViewById(R.id.foodimal_leek);
		marshmallow = view.findViewById(R.id.foodimal_marshmallow);
		pickles = view.findViewById(R.id.foodimal_pickles);
		sasquash = view.findViewById(R.id.foodimal_sasquash);
		susheep = view.findViewById(R.id.foodimal_susheep);
		watermelophant = view.findViewById(R.id.foodimal_watermelophant);
		update();

		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// RETURN_ORIENTATION is a single shared slot, so each fragment that writes it on attach
		// replaces the value saved by another.
		JAXController.instance.putINT(CLOUDY2.Property.RETURN_ORIENTATION, activity.getRequestedOrientation());
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering only between onResume and onPause means selections arrive only while the
		// gallery is in the foreground.
		controller.register(this);
		Songs.getInstance().play(getActivity(), R.raw.loop, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().setRequestedOrientation(JAXController.instance.getINT(CLOUDY2.Property.RETURN_ORIENTATION));
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void action(Enum<?> e) {
		// The cast assumes every action sent to this receiver is a CLOUDY2.Action; an enum of any
		// other type throws ClassCastException.
		switch ((CLOUDY2.Action) e) {
		case SELECT_FOODIMAL:
			foodimal(controller.getSTRING(CLOUDY2.Property.FOODIMAL));
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Matches the name with case-sensitive equals, so the name must be non-null. For example,
	 * "cake" while the cake view is selected plays CAKE, deselects it and sets cakeglowed; a
	 * second "cake" only plays the sound. The model changes here are not shown again until
	 * update() runs on the next onCreateView.
	 */
	private void foodimal(String foodimal) {
		
		// "steve" has no view here: it only plays a sound.
		if(foodimal.equals("steve")) {
			SFX.getInstance().play(SFX.STEVE_ICK);
		}
		// Barry and the watermelophant react, sound included, only once their unlock flag is set.
		if(foodimal.equals("barry") && C2Model.instance.barryunlocked) {
			SFX.getInstance().play(SFX.BARRY);
			if(barry.isSelected()) {
				barry.setSelected(false);
				C2Model.instance.barryglowed = true;
			}
		}
		if(foodimal.equals("beetmeat") && beetmeat.isSelected()) {
			beetmeat.setSelected(false);
			C2Model.instance.beetmeatglowed = true;
		}
		if(foodimal.equals("cake")) {
			SFX.getInstance().play(SFX.CAKE);
			if(cake.isSelected()) {
				cake.setSelected(false);
				C2Model.instance.cakeglowed = true;
			}
		}
		if(foodimal.equals("cantelope") && cantelope.isSelected()) {
			cantelope.setSelected(false);
			C2Model.instance.cantelopeglowed = true;
		}
		if(foodimal.equals("carrot") && carrot.isSelected()) {
			carrot.setSelected(false);
			C2Model.instance.carrotglowed = true;
		}
		if(foodimal.equals("leek")) {
			SFX.getInstance().play(SFX.LEEK);
			if(leek.isSelected()) {
				leek.setSelected(false);
				C2Model.instance.leekglowed = true;
			}
		}
		if(foodimal.equals("marshmallow") && marshmallow.isSelected()) {
			marshmallow.setSelected(false);
			C2Model.instance.marshmallowglowed = true;
		}
		if(foodimal.equals("pickles") && pickles.isSelected()) {
			pickles.setSelected(false);
			C2Model.instance.picklesglowed = true;
		}
		if(foodimal.equals("sasquash") && sasquash.isSelected()) {
			sasquash.setSelected(false);
			C2Model.instance.sasquashglowed = true;
		}
		if(foodimal.equals("susheep") && susheep.isSelected()) {
			susheep.setSelected(false);
			C2Model.instance.susheepglowed = true;
		}
		if(foodimal.equals("watermelophant") && C2Model.instance.foodimalunlocked) {
			SFX.getInstance().play(SFX.WATERMELOPHANT);
			if(watermelophant.isSelected()) {
				watermelophant.setSelected(false);
				C2Model.instance.watermelophantglowed = true;
			}
		}
	}
	/**
	 * Only ever shows views and sets their selection; it never hides or deselects one, so a locked
	 * foodimal keeps the visibility given by the layout. "Selected" means unlocked but not yet
	 * glowed. One unlock flag can reveal several foodimals; for example, cheespiderunlocked shows
	 * cake, carrot, marshmallow and beetmeat.
	 */
	private void update() {
		C2Model model = C2Model.instance;
		if(model.barryunlocked) {
			barry.setVisibility(View.VISIBLE);
			if(!model.barryglowed) {
				barry.setSelected(true);
			}
		}
		if(model.fishingunlocked) {
			pickles.setVisibility(View.VISIBLE);
			if(!model.picklesglowed) {
				pickles.setSelected(true);
			}
			cantelope.setVisibility(View.VISIBLE);
			if(!model.cantelopeglowed) {
				cantelope.setSelected(true);
			}
		}
		if(model.matchimalunlocked) {
			leek.setVisibility(View.VISIBLE);
			if(!model.leekglowed) {
				leek.setSelected(true);
			}
			susheep.setVisibility(View.VISIBLE);
			if(!model.susheepglowed) {
				susheep.setSelected(true);
			}
		}
		if(model.foodimalunlocked) {
			watermelophant.setVisibility(View.VISIBLE);
			if(!model.watermelophantglowed) {
				watermelophant.setSelected(true);
			}
			sasquash.setVisibility(View.VISIBLE);
			if(!model.sasquashglowed) {
				sasquash.setSelected(true);
			}
		}
		if(model.cheespiderunlocked) {
			cake.setVisibility(View.VISIBLE);
			if(!model.cakeglowed) {
				cake.setSelected(true);
			}
			carrot.setVisibility(View.VISIBLE);
			if(!model.carrotglowed) {
				carrot.setSelected(true);
			}
			marshmallow.setVisibility(View.VISIBLE);
			if(!model.marshmallowglowed) {
				marshmallow.setSelected(true);
			}
			beetmeat.setVisibility(View.VISIBLE);
			if(!model.beetmeatglowed) {
				beetmeat.setSelected(true);
			}
		}
	}
}
