/*
 * An edit text that empties a password field when a local "android.intent.activity.resume"
 * broadcast arrives, then tells JS about the change with a text-changed event. The receiver is
 * registered in the constructor and removed by unregisterResumeReceiver, which the input manager
 * calls when the view is dropped. The package-private font fields are read and written by that
 * manager.
 */
package com.torverex.base.react.view.textinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextChangedEvent;
import com.torverex.base.Logger;
import com.torverex.base.resource.GlobalFlag;

public class FixedEditText extends ReactEditText
{

	/**
	 * Kept so the receiver can be unregistered later.
	 */
	private Context context;
	private EventDispatcher eventDispatcher;
	/**
	 * Set through setIsPassWord when the manager applies secureTextEntry.
	 */
	private boolean passwordMode = false;
	/** This view's allowFontScaling prop and its last fontSize prop (NaN until JS sets one). */
	boolean allowFontScaling = false;
	float fontSize = Float.NaN;

	private BroadcastReceiver resumeReceiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if ("android.intent.activity.resume".equals(intent.getAction())) {
				clearPasswordOnResume();
			}
		}
	};

	public FixedEditText(ReactContext context)
	{
		super(context);
		IntentFilter filter = new IntentFilter("android.intent.activity.resume");
		LocalBroadcastManager.getInstance(context).registerReceiver(resumeReceiver, filter);
		eventDispatcher = context.getNativeModule(UIManagerModule.class).getEventDispatcher();
		this.context = context;
	}

	private void clearPasswordOnResume()
	{
		// All four conditions must hold, so an empty or disabled field, or a cleared global flag,
		// sends no event.
		boolean clear = passwordMode && isEnabled() && !TextUtils.isEmpty(getText()) && GlobalFlag.getFlag();
		if (clear) {
			clearText();
			// The empty string and a freshly incremented count keep JS's copy of the value in step
			// with the cleared native text.
			eventDispatcher.dispatchEvent(new ReactTextChangedEvent(getId(), "", incrementAndGetEventCounter()));
		}
	}

	public void setIsPassWord(boolean isPassword)
	{
		this.passwordMode = isPassword;
	}

	public void clearText()
	{
		setText("");
	}

	public void unregisterResumeReceiver()
	{
		if (context != null) {
			try {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(resumeReceiver);
			}
			catch (IllegalArgumentException e) {
				Logger.log("local receiver has already unregistered");
			}
		}
	}

}
