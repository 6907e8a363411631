/*
 * Records a Start press against the selected game's name, closes the dialog, then fires
 * START_ROUND. Like the other instruction commands, it needs SELECTED_GAME to hold a C2Game and
 * lets exceptions propagate.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;

public class InstructionsStart implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        C2Game game = (C2Game) JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);
        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, game.name);
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Start");
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        JAXController.instance.action(CLOUDY2.Action.CLOSE_DIALOG);
        JAXController.instance.action(CLOUDY2.Action.START_ROUND);
    }
}
