/*
 * Records a trailer button press, then pushes TrailerFragment through PushActivity. The incoming
 * parameters are not passed on. They are replaced by a fixed activity and keep=false pair, while
 * the reference is passed through.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class PlayTrailer extends PushActivity {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            String page = parameters.get("page");
            String button = parameters.get("button");
            JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, page);
            JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, button);
            JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        } catch (Exception x) {
            DBG.msg(x);
        }
        Parameters params = new Parameters("activity=com.pelreto.sony.cloudy2.TrailerFragment,keep=false");
        // The reference is stored as VIDEO before super.invoke, so the value is already in place
        // when the push runs.
        JAXController.instance.putINT(CLOUDY2.Property.VIDEO, reference);
        super.invoke(params, reference);
    }

}
