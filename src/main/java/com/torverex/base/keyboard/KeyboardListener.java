/*
 * Detects the soft keyboard showing, resizing and hiding from global layout passes of the root
 * view, and announces each change twice: through KeyboardStateDispatcher and as a local broadcast
 * carrying the keyboard's position and size. startListening attaches the listener and
 * stopListening detaches it, both on the same root view's tree observer. The last reported height
 * is kept so that repeated layouts with an unchanged keyboard do not fire again.
 */
package com.torverex.base.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torverex.base.Logger;
import com.torverex.base.resource.DeviceInfo;

/**
 * Listens for global layout changes and detects the keyboard showing or hiding by comparing
 * the visible display frame with the screen height. Changes are broadcast locally.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final Context appContext;
	/**
	 * About 60dp in pixels. Smaller gaps below the visible frame, such as a navigation bar, are
	 * not treated as a keyboard.
	 */
	private final int keyboardThreshold;
	private final Rect visibleRect;
	private View rootView;
	private int keyboardHeight = 0;

	public KeyboardListener(View rootView) {
		this.appContext = rootView.getContext().getApplicationContext();
		// The view's root is stored, so the visible frame is measured for the whole window rather
		// than for the passed view.
		this.rootView = rootView.getRootView();
		this.visibleRect = new Rect();
		this.keyboardThreshold = DeviceInfo.dpToPx(appContext, 60.0F);
	}

	public void startListening() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void stopListening() {
		rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		checkKeyboard();
	}

	private void checkKeyboard() {
		rootView.getWindowVisibleDisplayFrame(visibleRect);
		int screenHeight = DeviceInfo.getScreenHeight(appContext);

		// Height of the screen below the visible frame.
		int nonVisibleHeight = screenHeight - visibleRect.bottom;

		// Only heights above the threshold count as a keyboard.
		if (keyboardHeight != nonVisibleHeight && nonVisibleHeight > keyboardThreshold) {
			// For example, a screen height of 1920 and a visible bottom of 1100 give 820, which is
			// above the threshold, so it is stored and announced. A later value of 900 is
			// announced again as a resize, and a drop below the threshold takes the hidden branch.
			keyboardHeight = nonVisibleHeight;
			onKeyboardShowing();
		} else if (keyboardHeight != 0 && nonVisibleHeight <= keyboardThreshold) {
			// Hidden is announced only once, because the branch requires a nonzero height and this
			// resets it to 0.
			keyboardHeight = 0;
			onKeyboardHidden();
		}
	}

	private void onKeyboardHidden() {
		Logger.info("onKeyBoardHidden");
		KeyboardStateDispatcher.getInstance().dispatchHidden();

		Intent intent = new Intent("TorveRexKeyboardHidden");
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	private void onKeyboardShowing() {
		Logger.info("onKeyboardShowing");
		// The y value is the bottom of the visible frame, which is where the keyboard region
		// starts.
		KeyboardStateDispatcher.getInstance().dispatchShowing(visibleRect.left, visibleRect.bottom, visibleRect.width(), keyboardHeight);
		Intent intent = new Intent("TorveRexKeyboardShowing");
		intent.putExtra("screenX", visibleRect.left);
		intent.putExtra("screenY", visibleRect.bottom);
		intent.putExtra("width", visibleRect.width());
		intent.putExtra("height", keyboardHeight);

		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}


}
