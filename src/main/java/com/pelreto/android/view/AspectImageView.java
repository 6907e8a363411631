/*
 * Sizes an image view so its height follows the drawable's aspect ratio at whatever width the
 * parent gives, and can load the drawable by asset name from a layout attribute.
 */
package com.pelreto.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelreto.android.x.Assets;
import com.pelreto.sony.cloudy2.R;

public class AspectImageView extends ImageView
{
    public AspectImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attributes and assets are read only at runtime; in the layout editor the view keeps its
        // defaults.
        if (!isInEditMode())
        {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.X);
            // index 9 of R.styleable.X: asset image name
            String nameimage = styledAttrs.getString(R.styleable.X_asset);
            if (nameimage != null)
            {
                setImageDrawable(Assets.loadImage(context, nameimage));
            }
            styledAttrs.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getDrawable();

        if (d != null)
        {
            // The size of the width spec is used whatever its mode is.
            int iwidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height is width times intrinsic height over intrinsic width, rounded up: width 301
            // with a 200×100 drawable gives ceil(150.5) = 151.
            int iheight = (int) Math.ceil((float) iwidth * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(iwidth, iheight);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
