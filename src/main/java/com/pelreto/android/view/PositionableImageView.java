/*
 * Image view whose position and size are given as a rectangle on a base screen, which an
 * AndroidScaler converts to margin layout params once the view is attached to a window. The
 * constructor parses the rect, the base-screen size, the scaler type and the asset name into final
 * fields, and onAttachedToWindow applies the scaling.
 */
package com.pelreto.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreto.android.x.AndroidScaler;
import com.pelreto.android.x.Assets;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;

public class PositionableImageView extends ImageView
{
    private final int basex;
    private final int basey;
    private final int basew;
    private final int baseh;

    private final AndroidScaler scaler;

    public PositionableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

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
            // One try covers every attribute, so a missing or malformed baserect skips all the
            // later ones and leaves zeros, FILL_SCREEN and no image.
            try
            {
                // indices within R.styleable.X
                String coords = styledAttrs.getString(R.styleable.X_baserect);
                // Expects four comma-separated integers, x,y,w,h; a different count leaves all
                // four at 0.
                String[] xywh = coords.split(",");
                if (xywh != null && xywh.length == 4)
                {
                    x = Integer.parseInt(xywh[0]);
                    y = Integer.parseInt(xywh[1]);
                    w = Integer.parseInt(xywh[2]);
                    h = Integer.parseInt(xywh[3]);
                }

                String dim = styledAttrs.getString(R.styleable.X_basescreen);
                String[] dims = dim.split(",");
                if (dims != null && dims.length == 2)
                {
                    screenw = Integer.parseInt(dims[0]);
                    screenh = Integer.parseInt(dims[1]);
                }

                String stype = styledAttrs.getString(R.styleable.X_scalerType);
                // Unlike the button, this view also accepts "right"; unknown or absent values keep
                // FILL_SCREEN.
                if ("fitScreen".equals(stype))
                {
                    scalertype = AndroidScaler.ScalerType.FIT_SCREEN;
                }
                else if ("scrolling".equals(stype))
                {
                    scalertype = AndroidScaler.ScalerType.SCROLLING;
                }
                else if ("right".equals(stype))
                {
                    scalertype = AndroidScaler.ScalerType.RIGHT;
                }

                String nameimage = styledAttrs.getString(R.styleable.X_asset);
                if (nameimage != null)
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

        // The scaler is built even when parsing failed, with a 0×0 base screen in that case.
        scaler = new AndroidScaler(getContext(), new Rect(0, 0, screenw, screenh), scalertype);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        try
        {
            // Throws, and the exception is caught, when the parent's params are not
            // MarginLayoutParams, leaving the layout unchanged.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) super.getLayoutParams();
            // Width and height are added to get right and bottom: base 5,5,50,20 gives Rect(5, 5,
            // 55, 25).
            scaler.scale(params, new Rect(basex, basey, basex + basew, basey + baseh));
            // Reassigning the params triggers a relayout with the scaled values.
            setLayoutParams(params);
        }
        catch (Exception e)
        {
            DBG.msg(e);
        }
    }
}
