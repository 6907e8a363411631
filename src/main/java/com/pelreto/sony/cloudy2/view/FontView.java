/*
 * Image view that builds an asset folder path from an XML font attribute: fonts/ plus the
 * attribute value and a slash, or fonts/universal/ when the attribute is absent.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.sony.cloudy2.R;

//---------------------------------------------------------------------
public class FontView extends PositionableImageView {
//---------------------------------------------------------------------
	protected String font = "fonts/";
	
  //---------------------------------------------------------------------
  public FontView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor no attributes are read and font stays fonts/.
    if (this.isInEditMode()) {
      return;
    }
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.X);
    // font folder name attribute
    String f = a.getString(R.styleable.X_font);
    if (f != null) {
    	this.font += f + "/";
    } else {
    	this.font += "universal/";
    }
    
    a.recycle();
  }

}
