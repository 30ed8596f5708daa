/*
 * Replaces React Native's RCTText manager so that fontStyle is applied straight to the native text
 * view, while the shadow node in this package ignores the prop. Italic becomes a typeface style
 * from Lollipop on, and a text skew below it.
 */
package com.torverex.base.react.view.text;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;

public class FCTReactTextViewManager extends ReactTextViewManager
{

	@Override public String getName()
	{
		return "RCTText";
	}

	@Override public ReactTextShadowNode createShadowNodeInstance()
	{
		return new TextShadowNode();
	}

	@ReactProp(name = "fontStyle")
	public void setFontStyle(ReactTextView view, String fontStyle)
	{
		// Any value other than "italic" or "normal", null included, still resets the style to
		// NORMAL but leaves an existing skew in place.
		int newTextStyle = Typeface.NORMAL;
		if ("italic".equals(fontStyle)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				TextPaint textPaint = view.getPaint();
				textPaint.setTextSkewX(-0.1f);
			}
			else {
				newTextStyle = Typeface.ITALIC;
			}
		}
		else if ("normal".equals(fontStyle)) {
			newTextStyle = Typeface.NORMAL;
			// Undoes the skew that italic gets below Lollipop.
			view.getPaint().setTextSkewX(0f);
		}

		Typeface oldTypeface = view.getTypeface();
		// A view without a typeface is treated as the default one, so create has a base to derive
		// from.
		if (oldTypeface == null) {
			oldTypeface = Typeface.DEFAULT;
		}

		if (newTextStyle != oldTypeface.getStyle()) {
			view.setTypeface(Typeface.create(oldTypeface, newTextStyle));
		}
	}

}
