package com.pelreto.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view whose picture the user places: pinch to zoom, drag one finger to pan. The placement
 * lives in the image matrix, so draw(canvas) renders the picture exactly as placed. A new picture,
 * or the view's first size, starts fitted and centred.
 */
public class ZoomPanImageView extends ImageView
{
    private final ScaleGestureDetector scaler;

    private boolean touchable = true;

    /**
     * Pointer that drags the picture, and where it was at the last event.
     */
    private int dragpointer = -1;
    private float lastx;
    private float lasty;

    public ZoomPanImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                final float factor = detector.getScaleFactor();
                final Matrix matrix = new Matrix(getImageMatrix());
                // Zooms about the point between the fingers, so that point stays under them.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });

        // Only MATRIX makes the view draw with the image matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * With false every touch is ignored and the picture stays where it is; true lets the user
     * move it again.
     */
    public void allowTouch(boolean allow)
    {
        touchable = allow;
        dragpointer = -1;
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first size fits the picture; a later change keeps what the user placed.
        if (oldw == 0 || oldh == 0)
        {
            fit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!touchable)
        {
            return false;
        }

        scaler.onTouchEvent(event);

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                dragpointer = event.getPointerId(0);
                lastx = event.getX();
                lasty = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final int index = event.findPointerIndex(dragpointer);
                if (index >= 0)
                {
                    final float x = event.getX(index);
                    final float y = event.getY(index);
                    // A pinch only zooms; the drag resumes from wherever the finger is then.
                    if (!scaler.isInProgress())
                    {
                        final Matrix matrix = new Matrix(getImageMatrix());
                        matrix.postTranslate(x - lastx, y - lasty);
                        setImageMatrix(matrix);
                    }
                    lastx = x;
                    lasty = y;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When the dragging finger lifts, another finger still down takes over the drag.
                final int upindex = event.getActionIndex();
                if (event.getPointerId(upindex) == dragpointer)
                {
                    final int newindex = (upindex == 0) ? 1 : 0;
                    dragpointer = event.getPointerId(newindex);
                    lastx = event.getX(newindex);
                    lasty = event.getY(newindex);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragpointer = -1;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Scales the whole picture into the padded area and centres it.
     */
    private void fit()
    {
        final Drawable drawable = getDrawable();
        final int viewcx = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewcy = getHeight() - getPaddingTop() - getPaddingBottom();

        if (drawable != null && viewcx > 0 && viewcy > 0)
        {
            final int imgcx = drawable.getIntrinsicWidth();
            final int imgcy = drawable.getIntrinsicHeight();

            if (imgcx > 0 && imgcy > 0)
            {
                final float scale = Math.min((float) viewcx / (float) imgcx, (float) viewcy / (float) imgcy);

                final Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((viewcx - imgcx * scale) / 2f, (viewcy - imgcy * scale) / 2f);
                setImageMatrix(matrix);
            }
        }
    }
}
