/*
 * Image button whose position and size come from a rectangle in base-screen coordinates, which an
 * AndroidScaler converts when the button is attached to a window, and whose click runs a Command
 * class named in the layout. The constructor reads every attribute into final fields,
 * onAttachedToWindow rewrites the margin layout params, and onClick invokes the command with the
 * parsed parameters and resource reference. Pressed feedback comes from a state list of two
 * assets, or from a grey tint applied in onTouch when only one asset is given.
 */
package com.pelreto.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelreto.android.x.AndroidScaler;
import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.R;

public class PositionableCommandImageButton extends ImageButton implements View.OnClickListener, View.OnTouchListener
{
    private final int basex;
    private final int basey;
    private final int basew;
    private final int baseh;

    private final AndroidScaler scaler;

    private final int reference;

    private final Parameters parameters;

    private final Command command;

    public PositionableCommandImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        Command newcommand = null;
        // Defaults to this view's tint handler and is cleared below when a pressed-state image
        // gives the feedback instead.
        OnTouchListener listener = this;
        int newreference = 0;
        String newparameters = null;

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        int screenw = 0;
        int screenh = 0;

        AndroidScaler.ScalerType scalertype = AndroidScaler.ScalerType.FILL_SCREEN;

        if (!isInEditMode())
        {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.X);
            // Attributes are read in order inside one try, so the first failure, such as an
            // unknown command class or a missing or non-numeric rect, leaves every later attribute
            // at its default.
            try
            {
                // indices within R.styleable.X
                String commandname = styledAttrs.getString(R.styleable.X_command);
                if (commandname != null)
                {
                    // Reflection needs the named class to have an accessible no-argument
                    // constructor and to implement Command, or the cast fails.
                    newcommand = (Command) Class.forName(commandname).newInstance();
                }

                newparameters = styledAttrs.getString(R.styleable.X_parameters);
                newreference = styledAttrs.getResourceId(R.styleable.X_reference, 0);

                String coords = styledAttrs.getString(R.styleable.X_baserect);
                // Expects "x,y,w,h"; any other number of parts leaves all four values at 0.
                String[] xywh = coords.split(",");
                if (xywh != null && xywh.length == 4)
                {
                    x = Integer.parseInt(xywh[0]);
                    y = Integer.parseInt(xywh[1]);
                    w = Integer.parseInt(xywh[2]);
                    h = Integer.parseInt(xywh[3]);
                }

                String dim = styledAttrs.getString(R.styleable.X_basescreen);
                // Expects "width,height" of the base screen that the rect is given in.
                String[] dims = dim.split(",");
                if (dims != null && dims.length == 2)
                {
                    screenw = Integer.parseInt(dims[0]);
                    screenh = Integer.parseInt(dims[1]);
                }

                String stype = styledAttrs.getString(R.styleable.X_scalerType);
                // Any other value, or no value, keeps FILL_SCREEN.
                if ("fitScreen".equals(stype))
                {
                    scalertype = AndroidScaler.ScalerType.FIT_SCREEN;
                }
                else if ("scrolling".equals(stype))
                {
                    scalertype = AndroidScaler.ScalerType.SCROLLING;
                }

                String nameimage = styledAttrs.getString(R.styleable.X_asset);
                String selectedimage = styledAttrs.getString(R.styleable.X_select_asset);

                if (selectedimage != null && nameimage != null)
                {
                    // The state list shows the selected asset while the button is pressed, so the
                    // tint listener is not installed.
                    listener = null;

                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[] { android.R.attr.state_pressed}, Assets.loadImage(context, selectedimage));
                    states.addState(StateSet.WILD_CARD, Assets.loadImage(context, nameimage));
                    setImageDrawable(states);
                }
                else if (nameimage != null)
                {
                    setImageDrawable(Assets.loadImage(context, nameimage));
                }
            }
            catch (Exception e)
            {
                DBG.msg(e);
            }
            styledAttrs.recycle();
        }

        basex = x;
        basey = y;
        basew = w;
        baseh = h;

        scaler = new AndroidScaler(getContext(), new Rect(0, 0, screenw, screenh), scalertype);
        reference = newreference;
        parameters = new Parameters(newparameters);
        command = newcommand;

        setOnClickListener(this);
        setOnTouchListener(listener);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        try
        {
            // The cast throws if the parent's params are not MarginLayoutParams; the exception is
            // caught and the view keeps its layout.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) super.getLayoutParams();
            // The base rect is passed as left, top, right, bottom: x 10, y 20, w 30, h 40 gives
            // Rect(10, 20, 40, 60).
            scaler.scale(params, new Rect(basex, basey, basex + basew, basey + baseh));
            // Setting the changed params back makes the view request a new layout.
            setLayoutParams(params);
        }
        catch (Exception e)
        {
            DBG.msg(e);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Nothing happens when no command class was given or loading it failed.
        if (command != null)
        {
            command.invoke(parameters, reference);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        // The mask drops the pointer-index bits, so the switch compares bare action codes.
        int maskedAction = action & MotionEvent.ACTION_MASK;
        ImageButton current = (ImageButton) v;
        switch (maskedAction)
        {
            case MotionEvent.ACTION_DOWN:
                // A semi-opaque grey filter darkens the image while the finger is down and is
                // cleared on up or cancel.
                current.setColorFilter(Color.argb(155, 155, 155, 155));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current.setColorFilter(Color.TRANSPARENT);
                invalidate();
                break;
        }
        // Returning false lets ImageButton still handle the event, so clicks still reach onClick.
        return false;
    }
}
