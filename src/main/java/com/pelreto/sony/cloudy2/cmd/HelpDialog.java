/*
 * Records an Info press for the given page, then pushes InfoFragment with KEEP_FRAGMENT set to
 * true. Both properties are stored before the PUSH_ACTIVITY action fires. Only the page comes from
 * the parameters; the button name is fixed.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class HelpDialog implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, parameters.get("page"));
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, "Info");
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.InfoFragment");
        JAXController.instance.putBOOL(CLOUDY2.Property.KEEP_FRAGMENT, true);
        JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
    }
}
