/*
 * Fires the controller's BROWSER action and logs any exception instead of passing it on.
 * FlurryBrowser extends this class to record the button press first.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class Browser implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            JAXController.instance.action(CLOUDY2.Action.BROWSER);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
