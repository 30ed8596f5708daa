/*
 * Replaces React Native's AndroidTextInput manager so that each input is a FixedEditText with a
 * single line, a done return key and a 14sp starting size. Font size and allowFontScaling are
 * stored on the view and combined again whenever either prop changes, so the order in which they
 * arrive does not matter. secureTextEntry also marks the view as a password field, and dropping a
 * view unregisters its resume receiver.
 */
package com.torverex.base.react.view.textinput;

import android.text.InputType;
import android.util.TypedValue;

import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;

public class FixedReactTextInputManager extends ReactTextInputManager
{

	protected static final String REACT_CLASS = "AndroidTextInput";

	public FixedReactTextInputManager()
	{
		super();
	}

	@Override public String getName()
	{
		return REACT_CLASS;
	}

	@Override public ReactEditText createViewInstance(ThemedReactContext context)
	{
		FixedEditText editText = new FixedEditText(context);
		setEditTextViewConfiguration(editText);
		return editText;
	}

	@ReactProp(name = "allowFontScaling")
	public void setAllowFontScaling(ReactEditText view, boolean allowFontScaling)
	{
		// The cast relies on every view coming from createViewInstance.
		FixedEditText editText = (FixedEditText) view;
		editText.allowFontScaling = allowFontScaling;
		// A size that JS already set is converted again with the new choice.
		if (!Float.isNaN(editText.fontSize)) {
			setFontSize(view, editText.fontSize);
		}
	}

	@Override
	@ReactProp(name = "fontSize", defaultFloat = 14f)
	public void setFontSize(ReactEditText view, float fontSize)
	{
		// Converted with this view's allowFontScaling choice, whichever prop came first. The
		// result is rounded up to whole pixels, e.g. 14.2 becomes 15.
		FixedEditText editText = (FixedEditText) view;
		editText.fontSize = fontSize;
		// With scaling on, the size goes through the sp conversion, which follows the user's font
		// scale; with scaling off it goes through dp, which does not.
		int newFontSize = editText.allowFontScaling ? (int) Math.ceil(PixelUtil.toPixelFromSP(fontSize)) : (int) Math.ceil(PixelUtil.toPixelFromDIP(fontSize));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
	}

	@Override public void setSecureTextEntry(ReactEditText view, boolean password)
	{
		super.setSecureTextEntry(view, password);
		if (view instanceof FixedEditText) {
			FixedEditText editText = (FixedEditText) view;
			editText.setIsPassWord(password);
		}
	}

	public void setEditTextViewConfiguration(FixedEditText editText)
	{
		// Clear the multi-line flag
		int flags = editText.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		// The mask removes only the multi-line bit and keeps every other input-type bit.
		editText.setInputType(flags);

		editText.setReturnKeyType("done");

		// The starting size is converted with sp even though allowFontScaling starts false.
		int newFontSize = (int) Math.ceil(PixelUtil.toPixelFromSP(14f));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
	}

	@Override public void onDropViewInstance(ReactEditText view)
	{
		// Only FixedEditText views have a receiver to remove.
		if (view instanceof FixedEditText) {
			FixedEditText editText = (FixedEditText) view;
			editText.unregisterResumeReceiver();
		}
	}

}
