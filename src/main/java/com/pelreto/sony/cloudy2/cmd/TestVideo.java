/*
 * Pushes the video fragment with the "url" parameter stored as the VIDEO string; KEEP_FRAGMENT is
 * not written, so the push uses whatever value an earlier command left there.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This allows testing playing a video from a url
 */
public class TestVideo implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.VideoFragment");
        JAXController.instance.putSTRING(CLOUDY2.Property.VIDEO, parameters.get("url"));
        JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
    }
}
