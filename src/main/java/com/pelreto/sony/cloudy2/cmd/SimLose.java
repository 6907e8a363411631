/*
 * Fires GAME_LOSE on the shared JAXController without reading the parameters or reference, logging
 * any exception from the action through DBG.msg.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class SimLose implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            JAXController.instance.action(CLOUDY2.Action.GAME_LOSE);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
