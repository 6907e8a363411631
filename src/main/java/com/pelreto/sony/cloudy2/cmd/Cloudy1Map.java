/*
 * Maps a map parameter to a raw video resource and a tracking button name, then plays the video
 * through FlurryPlayVideo. The map name is also stored as CLOUDY1MAP, and the CLOUDY1MAP action
 * fires before playback. Three maps alternate between two clips each. A stored boolean picks the
 * clip and is then flipped, so successive taps play the two clips in turn.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;

public class Cloudy1Map extends FlurryPlayVideo {
    @Override
    public void invoke(Parameters parameters, int reference) {
        // Stays 0, and the button name stays empty, when the map is unrecognised or when an
        // exception is thrown. A missing map makes equalsIgnoreCase throw, which lands in the
        // catch. Playback is still requested with these values.
        int ref = 0;
        // Built as comma-separated key=value pairs. For example, map=town gives
        // page=Cloudy1Map,button=town_iPhone_480x320.
        String params = "page=Cloudy1Map,button=";
        try {
            String map = parameters.get("map");
            JAXController.instance.putSTRING(CLOUDY2.Property.CLOUDY1MAP, map);
            if (map.equalsIgnoreCase("burgers")) {
                ref = R.raw.burgers;
                params += "burgers_iPhone_480x320";
            } else if (map.equalsIgnoreCase("cannery")) {
                ref = R.raw.cannery;
                params += "cannery_iPhone_480x320";
            } else if (map.equalsIgnoreCase("earls")) {
                // Example: with MAPEARL false, earlin plays and MAPEARL becomes true, so the next
                // tap plays earlout.
                boolean earl = JAXController.instance.getBOOL(CLOUDY2.Property.MAPEARL);
                if (earl) {
                    ref = R.raw.earlout;
                    params += "earlout_iPhone_480x320";
                } else {
                    ref = R.raw.earlin;
                    params += "earlin_iPhone_480x320";
                }
                JAXController.instance.putBOOL(CLOUDY2.Property.MAPEARL, !earl);
            } else if (map.equalsIgnoreCase("grassy")) {
                ref = R.raw.grassy;
                params += "grassy_iPhone_480x320";
            } else if (map.equalsIgnoreCase("mainland")) {
                boolean mainland = JAXController.instance.getBOOL(CLOUDY2.Property.MAPMAINLAND);
                if (mainland) {
                    ref = R.raw.paris;
                    params += "paris_iPhone_480x320";
                } else {
                    ref = R.raw.newyork;
                    params += "newyork_iPhone_480x320";
                }
                JAXController.instance.putBOOL(CLOUDY2.Property.MAPMAINLAND, !mainland);
            } else if (map.equalsIgnoreCase("swallowbay")) {
                ref = R.raw.swallow;
                params += "swallow_iPhone_480x320";
            } else if (map.equalsIgnoreCase("town")) {
                ref = R.raw.town;
                params += "town_iPhone_480x320";
            } else if (map.equalsIgnoreCase("tvstation")) {
                boolean tvstation = JAXController.instance.getBOOL(CLOUDY2.Property.MAPTVSTATION);
                if (tvstation) {
                    ref = R.raw.report;
                    params += "report_iPhone_480x320";
                } else {
                    ref = R.raw.station;
                    params += "station_iPhone_480x320";
                }
                JAXController.instance.putBOOL(CLOUDY2.Property.MAPTVSTATION, !tvstation);
            }
            JAXController.instance.action(CLOUDY2.Action.CLOUDY1MAP);
        } catch (Exception x) {
            DBG.msg(x);
        }
        // Sits outside the try, so the video command is invoked even when the lookup failed. The
        // incoming reference is ignored in favour of ref.
        super.invoke(new Parameters(params), ref);
    }
}
