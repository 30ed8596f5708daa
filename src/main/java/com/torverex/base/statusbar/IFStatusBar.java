/*
 * A status bar module that records each translucent, color, hidden and style value JS sends, and
 * replays them all on every host resume. setStyle treats only "dark-content" as light mode with
 * dark icons. It applies that through StatusBarLightMode from API 23, and through
 * StatusBarCompat's ROM-specific path on any API from KitKat. While the host is active the module
 * listens for a local "onConfigurationChanged" broadcast and, on Flyme below API 23, resets the
 * icons when the device turns to landscape.
 */
package com.torverex.base.statusbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.torverex.base.Logger;
import com.torverex.base.resource.RomUtils;

public class IFStatusBar extends StatusBarModule implements LifecycleEventListener
{
	private boolean mTranslucent = true;
	/**
	 * Stays 0 until JS calls setColor, and a resume replays whatever value is stored.
	 */
	private int mColor;
	private boolean mHidden = false;
	private String mStyle = "dark-content";
	/**
	 * True when the style is "dark-content", meaning dark icons on a light bar.
	 */
	private boolean mLight;

	public IFStatusBar(ReactApplicationContext reactContext)
	{
		super(reactContext);
		reactContext.addLifecycleEventListener(this);
		LocalBroadcastManager.getInstance(reactContext).registerReceiver(receiver, new IntentFilter("onConfigurationChanged"));
	}

	/** Takes the place of RN's own StatusBarManager. */
	@Override
	public boolean canOverrideExistingModule()
	{
		return true;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Expects the new Configuration under the "newConfig" extra.
			Configuration newConfiguration = intent.getParcelableExtra("newConfig");
			if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (RomUtils.isFlyme() && getCurrentActivity() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					StatusBarFlags.setFlymeDarkIcons(getCurrentActivity().getWindow(), !mLight);
				}
			}
		}
	};

	@Override
	@ReactMethod
	public void setStyle(String style)
	{
		mStyle = style;
		// style must be non-null; "light-content" or any other string gives false.
		mLight = mStyle.equals("dark-content");
		final Activity activity = getCurrentActivity();
		// Without an activity, or below KitKat, only the stored style changes, and it is replayed
		// on resume.
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		// Window changes run on the UI thread, and GuardedRunnable passes exceptions to the React
		// context's handler.
		UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext())
		{
			@Override
			public void runGuarded()
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					StatusBarLightMode.setLightMode(activity.getWindow(), mLight);
				}

				if (mLight) {
					StatusBarCompat.setDarkIcons(activity.getWindow());
				}
			}
		});
	}

	@Override
	@ReactMethod
	public void setColor(int color, boolean animated)
	{
		// Stored before delegating so that onHostResume can replay it.
		mColor = color;
		super.setColor(color, animated);
	}

	@Override
	@ReactMethod
	public void setHidden(boolean hidden)
	{
		mHidden = hidden;
		super.setHidden(hidden);
	}

	@Override
	@ReactMethod
	public void setTranslucent(boolean translucent)
	{
		mTranslucent = translucent;
		super.setTranslucent(translucent);
	}

	@Override
	public void onHostResume()
	{
		// setStyle runs last, and from API 23 its light-mode step sets the bar color to
		// transparent after setColor.
		setTranslucent(mTranslucent);
		setColor(mColor, false);
		setHidden(mHidden);
		setStyle(mStyle);
		if (getCurrentActivity() != null) {
			// Registered again on each resume because onHostPause unregisters it.
			LocalBroadcastManager.getInstance(getCurrentActivity()).registerReceiver(receiver, new IntentFilter("onConfigurationChanged"));
		}
	}

	@Override
	public void onHostPause()
	{
		if (getCurrentActivity() != null) {
			try {
				LocalBroadcastManager.getInstance(getCurrentActivity()).unregisterReceiver(receiver);
			}
			catch (IllegalArgumentException e) {
				Logger.logException("TorveRex", "receiver already unregistered", e);
			}
		}
	}

	@Override
	public void onHostDestroy()
	{
		if (getCurrentActivity() != null) {
			try {
				LocalBroadcastManager.getInstance(getCurrentActivity()).unregisterReceiver(receiver);
			}
			catch (IllegalArgumentException e) {
				Logger.logException("TorveRex", "receiver already unregistered", e);
			}
		}
	}

	/**
	 * Below API 23 this switches the window's status bar setup through StatusBarLightMode with
	 * dark set; from API 23 on, or for a null activity, it does nothing.
	 */
	public static void init(Activity activity)
	{
		if (activity == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			StatusBarLightMode.setLightMode(activity.getWindow(), true);
		}
	}
}
