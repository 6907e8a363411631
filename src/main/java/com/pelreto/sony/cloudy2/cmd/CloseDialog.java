package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * Fires the close action directly. Nothing is tracked and nothing is caught.
 */
public class CloseDialog implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        JAXController.instance.action(CLOUDY2.Action.CLOSE_DIALOG);
    }
}
