/*
 * Fires UNLOCK_ALL on the shared JAXController, ignoring the parameters and reference; an
 * exception from the action is logged through DBG.msg.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class UnlockAll implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            JAXController.instance.action(CLOUDY2.Action.UNLOCK_ALL);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
