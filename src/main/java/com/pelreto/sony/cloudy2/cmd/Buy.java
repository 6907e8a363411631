/*
 * Records a buy button press, then pushes LeavingFragment with one of two store URLs. The page and
 * button names come from the command parameters, and the disc flag picks the URL. BROWSER_URL,
 * PUSH_ACTIVITY and KEEP_FRAGMENT are all stored before the PUSH_ACTIVITY action fires.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class Buy implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        String page = parameters.get("page");
        String button = parameters.get("button");
        // A missing disc parameter counts as true, so the disc URL is the default.
        boolean disc = parameters.getBOOL("disc", true);
        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, page);
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, button);
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        if (disc) {
            JAXController.instance.putSTRING(CLOUDY2.Property.BROWSER_URL, "http://www.amazon.com/Cloudy-Chance-Meatballs-Two-Disc-Blu-ray/dp/B001UV4XY2/?tag=ASSOCIATE_TAG_PLACEHOLDER");
        } else {
            JAXController.instance.putSTRING(CLOUDY2.Property.BROWSER_URL, "https://play.google.com/store/movies/details/Cloudy_With_A_Chance_Of_Meatballs?id=7mcUgUefPmo&hl=en");
        }
        JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.LeavingFragment");
        // KEEP_FRAGMENT is false here, whereas HelpDialog sets it to true.
        JAXController.instance.putBOOL(CLOUDY2.Property.KEEP_FRAGMENT, false);
        JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
    }
}
