package com.torverex.base.react.view.text;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;

/**
 * Shadow node whose fontStyle setter does nothing, so the parent's fontStyle handling is skipped.
 */
public class TextShadowNode extends ReactTextShadowNode
{

	@Override
	@ReactProp(name = "fontStyle")
	public void setFontStyle(String fontStyle)
	{
		// Ignored here; FCTReactTextViewManager applies the font style to the view
	}

}
