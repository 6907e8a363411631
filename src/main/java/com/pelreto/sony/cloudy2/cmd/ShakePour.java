/*
 * Records which page and button were pressed and fires FLURRYBUTTON, then stores the "on" flag
 * (false when absent) and fires SHAKE_POUR. Each property is written before the action that
 * follows it. There is no try/catch here, so an exception from the controller reaches the caller.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This command records the button press and switches the shake/pour state
 * given by the "on" parameter
 */
public class ShakePour implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        final String page = parameters.get("page");
        final String button = parameters.get("button");

        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, page);
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, button);
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);

        final boolean on = parameters.getBOOL("on", false);
        JAXController.instance.putBOOL(CLOUDY2.Property.SHAKE_POUR, on);
        JAXController.instance.action(CLOUDY2.Action.SHAKE_POUR);
    }
}
