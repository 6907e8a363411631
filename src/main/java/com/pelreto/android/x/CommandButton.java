/*
 * Button whose click runs a Command named in its layout attributes. The constructor instantiates
 * that class by name through its no-argument constructor, then reads a parameter string and a
 * resource id. In the layout editor, or when the class cannot be found or instantiated, the
 * command stays null and clicks do nothing.
 */
package com.pelreto.android.x;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pelreto.sony.cloudy2.R;

public class CommandButton extends Button implements View.OnClickListener {
	private final int reference;
	private final Parameters parameters;
	private final Command command;

	public CommandButton(Context context, AttributeSet attrs) {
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
		setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		if (command!=null)
			command.invoke(parameters, reference);
	}
}
