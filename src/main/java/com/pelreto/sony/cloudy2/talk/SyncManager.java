/*
 * Keeps the shared SYNC_STATE property in line with whether playback status is arriving. A
 * received status turns it on, and a background timer turns it off once the stored status is
 * missing or stale. Each change is announced through the SYNC_CHANGE action, and open() must be
 * called before close().
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;
import com.pelreto.sony.cloudy2.JAXController;

import java.util.Timer;
import java.util.TimerTask;

public class SyncManager
        implements Receiver
{

    public static final SyncManager instance = new SyncManager();
    private Timer timer;

    public void open()
    {
        JAXController.instance.register(this);
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                boolean sync = JAXController.instance.getBOOL(Property.SYNC_STATE);
                if (sync) {
                    PlaybackStatus status = (PlaybackStatus) JAXController.instance.getOBJECT(Property.STATUS_MESSAGE);
                    if ((status == null) || (status.isFresh() == false)) {
                        JAXController.instance.putBOOL(Property.SYNC_STATE, false);
                        JAXController.instance.action(Action.SYNC_CHANGE);
                    }
                }
            }
        };

        this.timer = new Timer();
        // The first check runs after one second, then every ten seconds. With the 60 s freshness
        // window, sync is dropped between 60 and about 70 seconds after the stored status was
        // built.
        this.timer.schedule(task, 1000L, 10000L);
    }

    @Override
    public void action(Enum<?> actionValue)
    {
        Action action = (Action) actionValue;
        switch (action) {
        case STATUS_RECEIVED:
            boolean sync = JAXController.instance.getBOOL(Property.SYNC_STATE);
            // Only a change from false to true writes the property and fires SYNC_CHANGE, so
            // repeated statuses don't announce it again.
            if (sync == false) {
                JAXController.instance.putBOOL(Property.SYNC_STATE, true);
                JAXController.instance.action(Action.SYNC_CHANGE);
            }
            break;
        }
    }

    public void close()
    {
        this.timer.cancel();
        JAXController.instance.unregister(this);
    }

}
