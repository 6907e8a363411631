/*
 * Scales its drawable with a matrix so the image covers the whole padded area and the overflow is
 * cropped, rebuilding the matrix each time the view's size changes. A scale-type attribute, read
 * once in the constructor, picks whether the top-left or the bottom of the image stays visible.
 */
package com.pelreto.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;

public class ImageViewCrop extends ImageView
{
    private final String scaletype;

    public ImageViewCrop(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Stays empty in edit mode or when reading fails, which keeps the default top-left
        // anchoring.
        String stype = "";
        if (!isInEditMode())
        {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.X);
            try
            {
                // index 4 of R.styleable.X: crop mode
                stype = styledAttrs.getString(R.styleable.X_scaleType);
            }
            catch (Exception e)
            {
                DBG.msg(e);
            }
            styledAttrs.recycle();
        }

        scaletype = stype;

        // MATRIX mode makes ImageView draw with the image matrix set in onSizeChanged; any other
        // scale type would ignore that matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0)
        {
            try
            {
                Matrix matrix = getImageMatrix();
                Drawable drawable = getDrawable();

                if (matrix != null && drawable != null)
                {
                    int viewcx = w - getPaddingLeft() - getPaddingRight();
                    int viewcy = h - getPaddingTop() - getPaddingBottom();

                    int imgcx = getDrawable().getIntrinsicWidth();
                    int imgcy = getDrawable().getIntrinsicHeight();

                    float wscale = (float) viewcx / (float) imgcx;
                    float hscale = (float) viewcy / (float) imgcy;

                    // The larger factor makes the image cover both axes: a 200×100 view with a
                    // 100×100 image gives max(2, 1) = 2, so the scaled image is 200 high and
                    // overflows vertically.
                    float scale = Math.max(wscale, hscale);

                    matrix.setScale(scale, scale);

                    if ("cropTop".equals(scaletype))
                    {
                        float scaledheight = imgcy * scale;
                        if (scaledheight > viewcy)
                        {
                            // A negative shift lines the bottom of the scaled image up with the
                            // view's bottom, so the top is cropped instead; in the example above
                            // it is 100 − 200 = −100.
                            float translatey = viewcy - scaledheight;
                            matrix.postTranslate(0, translatey);
                        }
                    }

                    setImageMatrix(matrix);
                }
            }
            catch (Exception e)
            {
                DBG.msg(e);
            }
        }
    }
}
