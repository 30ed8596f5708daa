/*
 * Makes status bar icons dark by picking one ROM- or API-specific styler per call. Flyme and MIUI
 * use their own window flags, except MIUI with standard light-bar support on API 23 and above,
 * which gets the platform flag. Other devices on API 21 or 22 only get a translucent bar color.
 */
package com.torverex.base.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.resource.RomUtils;

public class StatusBarCompat
{
	public static void setDarkIcons(Window window)
	{
		// A styler is built on each call, and null means this device gets no change.
		StatusBarStyler styler = createStyler();
		if (styler != null) {
			styler.applyStyle(window);
		}
	}

	private static StatusBarStyler createStyler()
	{
		if (RomUtils.isFlyme()) {
			return new FlymeStyler();
		}
		else if (RomUtils.isMiui()) {
			if (RomUtils.supportsStandardLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return new LollipopStyler();
			}
			else {
				return new MiuiStyler();
			}
		}
		else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
			|| Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
			return new StatusBarStyler()
			{
			@Override
			public void applyStyle(Window window)
			{
				StatusBarFlags.setStatusBarColor(window, StatusBarLightMode.TRANSLUCENT_COLOR);
			}
			};
		}
		// Reached by other ROMs on any API except 21 and 22.
		return null;
	}

	private static class FlymeStyler implements StatusBarStyler
	{
		@Override
		public void applyStyle(Window window)
		{
			StatusBarFlags.setFlymeDarkIcons(window, true);
		}
	}

	private static class MiuiStyler implements StatusBarStyler
	{
		@Override
		public void applyStyle(Window window)
		{
			StatusBarFlags.setMiuiDarkIcons(window, true);
		}
	}

	private static class LollipopStyler implements StatusBarStyler
	{
		@Override
		public void applyStyle(Window window)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					View decorView = window.getDecorView();
					// Replaces the decor view's whole visibility value with only LIGHT_STATUS_BAR,
					// dropping any flags set before.
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			}
		}
	}

	interface StatusBarStyler
	{
		void applyStyle(Window window);
	}
}
