package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This command stores the reference as the video to play and pushes the
 * video fragment, keeping it in the fragment stack.
 */
public class PlayVideo extends PushActivity {
    @Override
    public void invoke(Parameters parameters, int reference) {
        // The incoming parameters are replaced, so the video fragment and keep=true are always
        // used.
        final Parameters p = new Parameters("activity=com.pelreto.sony.cloudy2.VideoFragment,keep=true");
        // The reference is stored before the push action is raised.
        JAXController.instance.putINT(CLOUDY2.Property.VIDEO, reference);
        super.invoke(p, reference);
    }
}
