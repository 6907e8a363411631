/*
 * Shows the photo grid and waits for a pick. selected stores the chosen path in POUR_PHOTO and
 * asks the controller to push PourAdjustFragment, which decodes that path when its view is
 * created.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.widget.JGridView;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;

/**
 * photo chooser
 * 
 */
public class PourChooseFragment extends XFragment implements JGridView.Listener {

    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.pourchoose_fragment,
                container, false);

		final JGridView gridview = (JGridView) view.findViewById(R.id.photolist);

		// The grid calls back selected on this fragment when an item is picked.
		gridview.setJGridViewListener(this);

		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void selected (final JGridView jgridview, final String dir) {
        //set
        final Controller controller = JAXController.instance;
        // Despite the parameter's name, PourAdjustFragment reads this value as an image file path.
        controller.putSTRING(Property.POUR_PHOTO, dir);
        // -> adjust
        controller.putSTRING(Property.PUSH_ACTIVITY,
                "com.pelreto.sony.cloudy2.PourAdjustFragment");
        controller.action(Action.PUSH_ACTIVITY);
    }
}
