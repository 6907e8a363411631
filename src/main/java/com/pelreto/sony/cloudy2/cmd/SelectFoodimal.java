/*
 * Stores the "foodimal" parameter and fires SELECT_FOODIMAL before delegating to PushActivity, so
 * the push reads "activity" and "keep" from those same parameters.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class SelectFoodimal extends PushActivity {
    @Override
    public void invoke(Parameters parameters, int reference) {
        /* save the foodimal name selected */
        JAXController.instance.putSTRING(CLOUDY2.Property.FOODIMAL, parameters.get("foodimal"));
        JAXController.instance.action(CLOUDY2.Action.SELECT_FOODIMAL);

        super.invoke(parameters, reference);
    }
}
