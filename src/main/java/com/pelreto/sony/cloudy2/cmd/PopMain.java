/*
 * Handles a command by sending POP_MAIN to the shared JAXController, ignoring the parameters and
 * reference; an exception thrown by the action is logged through DBG.msg rather than passed to the
 * caller.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This command asks the controller to pop back to the main view.
 */
public class PopMain implements Command {
    private final Controller controller = JAXController.instance;

    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            controller.action(CLOUDY2.Action.POP_MAIN);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
