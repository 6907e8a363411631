/*
 * Handles a pop command by sending POP_ACTIVITY to the shared JAXController; the parameters and
 * reference are not read, and an exception from the action is logged through DBG.msg rather than
 * passed to the caller.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This command asks the controller to pop the current activity.
 */
public class PopActivity implements Command {
    private final Controller controller = JAXController.instance;

    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            controller.action(CLOUDY2.Action.POP_ACTIVITY);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
