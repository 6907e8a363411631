/*
 * Records a Next press against the selected game's name and fires INSTRUCTIONS_NEXT, without
 * closing the dialog. SELECTED_GAME must hold a C2Game, or the cast or the name read throws
 * uncaught.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;

public class InstructionsNext implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        C2Game game = (C2Game) JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);
        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, game.name);
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Next");
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        JAXController.instance.action(CLOUDY2.Action.INSTRUCTIONS_NEXT);
    }
}
