package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

/**
 * This command will push an activity into the fragment navigator. The
 * parameters for this command are "activity" and "keep". the "activity" is the
 * java name of the activity. the "keep" parameter is set to true if the
 * fragment is to be kept in the fragment "activity stack".
 */
public class PushActivity implements Command {
    private final Controller controller = JAXController.instance;

    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            final String activityname = parameters.get("activity");
            // keep defaults to false when the parameter is missing, so the fragment is not kept.
            final boolean keep = parameters.getBOOL("keep", false);
            // Both properties are written first and the action is raised last, so it runs with
            // this command's values.
            controller.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, activityname);
            controller.putBOOL(CLOUDY2.Property.KEEP_FRAGMENT, keep);
            controller.action(CLOUDY2.Action.PUSH_ACTIVITY);
        } catch (Exception x) {
            // An exception at any step is logged, and the steps after it are skipped.
            DBG.msg(x);
        }
    }
}
