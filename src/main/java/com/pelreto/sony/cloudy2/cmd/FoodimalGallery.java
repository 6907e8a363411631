/*
 * Records a gallery button press, stores the image parameter as GALLERY_IMAGE, and pushes
 * GalleryFragment through the PUSH_ACTIVITY action. No exception is caught. KEEP_FRAGMENT is not
 * set here, so it keeps whatever value an earlier command stored.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class FoodimalGallery implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        String page = parameters.get("page");
        String button = parameters.get("button");
        JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, page);
        JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, button);
        JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
        JAXController.instance.putSTRING(CLOUDY2.Property.GALLERY_IMAGE, parameters.get("image"));
        JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.GalleryFragment");
        JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
    }
}
