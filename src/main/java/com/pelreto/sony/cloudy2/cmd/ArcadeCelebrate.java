/*
 * Records the arcade Celebrationator press through FLURRYBUTTON, plays the CELEBRATE sound, then
 * fires ARCADE_CELEBRATE. Nothing is caught, so any exception reaches the caller.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;

public class ArcadeCelebrate implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, "Arcade");
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Celebrationator");
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        SFX.getInstance().play(SFX.CELEBRATE);
        JAXController.instance.action(CLOUDY2.Action.ARCADE_CELEBRATE);
    }
}
