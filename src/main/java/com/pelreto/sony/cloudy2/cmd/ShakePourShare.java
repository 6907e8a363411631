/*
 * Stores the "page" and "button" parameters and fires FLURRYBUTTON so they are recorded, then
 * fires SHAKE_POUR_SHARE with no further properties set here. Exceptions from the controller are
 * not caught here and reach the caller.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This command records the button press and triggers the shake/pour share
 * action
 */
public class ShakePourShare implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        final String page = parameters.get("page");
        final String button = parameters.get("button");

        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, page);
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, button);
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        JAXController.instance.action(CLOUDY2.Action.SHAKE_POUR_SHARE);
    }
}
