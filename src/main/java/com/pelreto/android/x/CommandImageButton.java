/*
 * Image button that runs a Command named in its layout attributes, reading the class name,
 * parameter string and resource id the same way CommandButton does. A touch listener dims the
 * image with a grey color filter while pressed and clears it on release or cancel. setEnabled
 * applies the same dimming while the button is disabled.
 */
package com.pelreto.android.x;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.pelreto.sony.cloudy2.R;

public class CommandImageButton extends ImageButton implements View.OnClickListener, View.OnTouchListener {

	private final int reference;
	private final Parameters parameters;
	private final Command command;

	public CommandImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Command _command = null;
		int _reference = 0;
		String _parameters = null;
		if (!isInEditMode()) {
			final TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.X);
			try {
				final String classname = styled.getString(R.styleable.X_command);// ...command class name
				if (classname!=null)
					_command = (Command) Class.forName(classname).newInstance();
				_parameters = styled.getString(R.styleable.X_parameters);// ...command parameters
				// Reading stops at the first failure, so a bad class name also leaves the
				// parameters null and the reference 0.
				_reference = styled.getResourceId(R.styleable.X_reference, 0);// ...referenced resource
			}
			catch (final Exception x) {
				DBG.msg(x);
			}
			styled.recycle();
		}
		reference = _reference;
		parameters = new Parameters(_parameters);
		command = _command;
		setOnTouchListener(this);
		setOnClickListener(this);
	}
	
    @Override
    public void setEnabled(final boolean enabled) {
    	// Only a real change of state touches the filter, so re-enabling an enabled button leaves
    	// any press dimming in place.
    	final boolean _enabled = isEnabled();
    	super.setEnabled(enabled);
    	if (enabled!=_enabled)
    		setColorFilter(enabled?Color.TRANSPARENT:Color.argb(155, 155, 155, 155));
    }

	@Override
	public boolean onTouch(final View view, final MotionEvent motionevent) {
		final int action = motionevent.getAction();
		final ImageButton button = (ImageButton) view;
		// Masking drops the pointer index bits; secondary-pointer down and up actions keep their
		// own codes and are ignored.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// ...dim while pressed
		    button.setColorFilter(Color.argb(155, 155, 155, 155));// TODO: magic numbers
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		    // A transparent filter restores the image's own colors.
		    button.setColorFilter(Color.TRANSPARENT);
			invalidate();
			break;
		}
		return false;// ...not consumed, so the click is still processed
	}

	@Override
	public void onClick(final View view) {
		if (command!=null)
			command.invoke(parameters, reference);
	}
}
