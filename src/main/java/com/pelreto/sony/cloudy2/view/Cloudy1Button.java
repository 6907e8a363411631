package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelreto.android.x.CommandImageButton;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * A command button that only acts while the READY property is set, and clears it when clicked.
 */
public class Cloudy1Button extends CommandImageButton {

    public Cloudy1Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // READY is cleared before the command runs, so further clicks are ignored until something
        // sets it again.
        if (JAXController.instance.getBOOL(CLOUDY2.Property.READY)) {
            JAXController.instance.putBOOL(CLOUDY2.Property.READY, false);
            super.onClick(view);
        }
    }
}
