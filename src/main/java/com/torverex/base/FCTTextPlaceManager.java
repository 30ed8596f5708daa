/*
 * Registers a React Native view manager named FCTFRTextPlace. It reuses the text-input manager but
 * creates edit text views that are not editable by default, so they display text without accepting
 * input. Padding is forced to zero at creation and after every background change. The ellipsis
 * prop switches a view to single-line text with end truncation.
 */
package com.torverex.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.torverex.base.resource.StringUtils;

public class FCTTextPlaceManager extends ReactTextInputManager {

	public static final String TAG = "FCTFRTextPlace"; //$NON-NLS-1$

	protected static class TextPlaceView extends ReactEditText {
		public TextPlaceView(ThemedReactContext reactContext) {
			super(reactContext);
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setPadding(0, 0, 0, 0);
		}

		// 设置背景后重新清零内边距
		@Override
		public void setBackground(Drawable background) {
			super.setBackground(background);
			// A background drawable can carry its own padding that is applied to the view, so
			// padding is zeroed again after it is set.
			setPadding(0, 0, 0, 0);
		}

		@Override
		public void setBackgroundColor(int color) {
			super.setBackgroundColor(color);
			setPadding(0, 0, 0, 0);
		}

		@Override
		protected boolean getDefaultEditable() {
			return false;
		}

		/* 单行时不允许垂直滚动
		*/
		@Override
		public boolean canScrollVertically(int i) {
			// With maxLines of 1 this always reports false, so the view never claims vertical
			// scrolling and parents can take the gesture.
			return this.getMaxLines() != 1 && super.canScrollVertically(i);
		}
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public TextPlaceView createViewInstance(ThemedReactContext reactContext) {
		return new TextPlaceView(reactContext);
	}

	@ReactProp(name = "value")
	public void setValue(TextPlaceView view, String value) {
		view.setText(value, TextView.BufferType.NORMAL);
	}

	@ReactProp(name = "ellipsis")
	public void setEllipsize(TextPlaceView view, String designEllipsize) {
		// Any value that StringUtils.isTrue rejects leaves the view untouched; this prop never
		// switches single-line mode back off.
		if (StringUtils.isTrue(designEllipsize)) {
			// 单行显示，末尾省略
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setMaxEms(1);
			view.setSingleLine(true);
		}
	}
}
