/*
 * Handles the arcade back button. The inherited PopActivity behaviour runs first. Then the page
 * and button names are stored on the shared controller, and FLURRYBUTTON and SEND_TITLEJUMP_LEAVE
 * fire.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class ArcadeBack extends PopActivity {

    @Override
    public void invoke(Parameters parameters, int reference) {
        super.invoke(parameters, reference);
        try {
            JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, "Arcade");
            JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Back");
            JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
            JAXController.instance.action(CLOUDY2.Action.SEND_TITLEJUMP_LEAVE);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
