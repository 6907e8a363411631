/*
 * Records the Yes button on the LeavingSoSoon page through FLURRYBUTTON and then fires
 * OFFICALGAME. Any exception is logged, and OFFICALGAME does not fire if the recording step
 * throws.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class OfficialGame implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, "LeavingSoSoon");
            JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Yes");
            JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
            JAXController.instance.action(CLOUDY2.Action.OFFICALGAME);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }

}
