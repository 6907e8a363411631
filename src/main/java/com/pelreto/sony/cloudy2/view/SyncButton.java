/*
 * Shows the controller's boolean SYNC_STATE as an image button: while synced it is disabled and
 * shows the synced image, otherwise it is enabled and shows the not-synced image. It listens to
 * JAXController only while attached to a window, and refreshes on attach and on each SYNC_CHANGE.
 * A press first shows the NOSYNC dialog, then refreshes the same way.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.view.PositionableCommandImageButton;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.DialogManager;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;

public class SyncButton extends PositionableCommandImageButton implements Receiver{

    public SyncButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }//SyncButton

    @Override
    @SuppressWarnings("fallthrough")
    public void action(Enum<?> action) {
        switch( (CLOUDY2.Action) action ){
        // With no break here, a press falls into SYNC_CHANGE, so the button is refreshed right
        // after the dialog is shown.
        case SYNC_PRESSED:
            DialogManager.instance.show( getContext(), DialogManager.DialogIndex.NOSYNC );
        case SYNC_CHANGE:
            updateState();
            break;
        }//switch
    }//action

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        JAXController.instance.register(this);
        // Refreshes on attach because sync changes made while detached were not received.
        updateState();
    }//onAttached

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }//onDetached

    @Override
    public void setEnabled(boolean enabled) {
        // A screen that enables all its buttons (Home on resume) leaves this one off while synced.
        super.setEnabled(enabled && !JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE));
    }//setEnabled

    private void updateState(){
        final boolean sync = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);
        // This goes through the override below, which checks SYNC_STATE again, so the result is
        // the same: not synced gives true && !false = true.
        setEnabled( !sync );
        setImageResource( sync ? R.drawable.ss_sync : R.drawable.ss_nosync );
    }//updateState
}//class
