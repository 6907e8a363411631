/*
 * Records the page from the "page" parameter and the fixed button text "Sync", fires FLURRYBUTTON
 * to report them, then fires SYNC_PRESSED; an exception at any step is logged and stops the later
 * steps.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class SyncPressed implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, parameters.get("page"));
            JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Sync");
            JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
            JAXController.instance.action(CLOUDY2.Action.SYNC_PRESSED);

        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
