/*
 * Shows the food selection screen, where the blend button is enabled only while the model has
 * selected items and two breadcrumb images follow the ViewPager's page. While resumed, the
 * fragment is registered with the shared controller, so CLEAR_FOOD_ITEMS and SELECT_FOODITEM
 * actions turn the button off or on. It unregisters again on pause.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreto.android.x.CommandImageButton;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.model.C2Model;

public class FoodSelectorFragment extends XFragment implements Receiver, 
	ViewPager.OnPageChangeListener {

	private Controller 				controller = JAXController.instance;
	private ImageView	crumb1;
	private ImageView	crumb2;
	
	public FoodSelectorFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//
		// View
		//
		
		View view = inflater.inflate(R.layout.foodselector, container, false);
		
		blend = (CommandImageButton) view.findViewById(R.id.blend);
		// A selectedCount() of zero or less disables the button at creation. Later changes arrive
		// only through action().
		if(C2Model.instance.selectedCount() <= 0)
			blend.setEnabled(false);

		crumb1 = (ImageView) view.findViewById(R.id.breadcrumb1);
		crumb1.setSelected(true);
		crumb2 = (ImageView) view.findViewById(R.id.breadcrumb2);

		ViewPager boards = (ViewPager) view.findViewById(R.id.foodboardsview);
		boards.setOnPageChangeListener(this);

		return view;
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onPause runs before this in the lifecycle and has already unregistered the fragment from
		// the controller.
		blend = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		controller.register(this);
	}

	@Override
	public void action(Enum<?> action) {
		// Every action received must be a CLOUDY2.Action for this cast to work. Any action other
		// than the two cases leaves the button unchanged.
		switch((CLOUDY2.Action)action) {
		case CLEAR_FOOD_ITEMS:
			blend.setEnabled(false);
			break;
		case SELECT_FOODITEM:
			blend.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregister(this);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Only pages 0 and 1 have breadcrumbs. Any other page index leaves both crumbs as they
		// were.
		switch(page){
		case 0:
			crumb1.setSelected(true);
			crumb2.setSelected(false);
			break;

		case 1:
			crumb1.setSelected(false);
			crumb2.setSelected(true);
			break;
		}
			
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private CommandImageButton	blend;
	
}
