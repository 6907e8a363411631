/*
 * Stores the page and button parameters on the shared controller and fires FLURRYBUTTON, then
 * passes the same parameters and reference to PlayVideo. The super call sits outside the try, so
 * playback is still requested if recording fails.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class FlurryPlayVideo extends PlayVideo {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            String page = parameters.get("page");
            String button = parameters.get("button");
            JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, page);
            JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, button);
            JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        } catch (Exception x) {
            DBG.msg(x);
        }
        super.invoke(parameters, reference);
    }
}
