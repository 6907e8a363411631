/*
 * Records the Home page's FoodimalFunimal press through FLURRYBUTTON, then fires ENTER_GAMES. Any
 * exception is logged and swallowed, and ENTER_GAMES is skipped if the first action throws.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class EnterGames implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, "Home");
            JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "FoodimalFunimal");
            JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
            JAXController.instance.action(CLOUDY2.Action.ENTER_GAMES);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
