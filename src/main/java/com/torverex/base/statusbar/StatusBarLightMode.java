/*
 * Sets up the status bar for the running API level through one implementation chosen per call. API
 * 23 and above make the bar transparent and use dark to toggle the platform light-status-bar flag.
 * API 21 and 22, unless the ROM prefers translucent status, get a transparent bar on MIUI and
 * Flyme and TRANSLUCENT_COLOR elsewhere. From API 19 the remaining cases add the translucent
 * status flag on MIUI and Flyme only, and only the API 23 path reads dark.
 */
package com.torverex.base.statusbar;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.Logger;
import com.torverex.base.resource.RomUtils;

public class StatusBarLightMode
{
	/**
	 * A partly transparent black bar color.
	 */
	public static final int TRANSLUCENT_COLOR = Color.parseColor("#66000000");

	/**
	 * 设置状态栏黑色字体图标，
	 * 适配4.4以上版本MIUI、Flyme和6.0以上版本其他Android
	 */
	public static void setLightMode(Window window, boolean dark)
	{
		LightModeImpl style = createStyle();
		if (style != null) {
			style.applyLightMode(window, dark);
		}
	}

	private static LightModeImpl createStyle()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return new Api23LightMode();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomUtils.prefersTranslucentStatus()) {
			return new Api21LightMode();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return new Api19LightMode();
		}
		// Below API 19 the status bar is left as it is, and only a log line is written.
		return new LightModeImpl()
		{
			@Override
			public void applyLightMode(Window window, boolean dark)
			{
				Logger.log("API lower than 19, status bar cannot be Customized");
			}
		};
	}

	private static class Api23LightMode implements LightModeImpl
	{
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void applyLightMode(Window window, boolean dark)
		{
			// setStatusBarColor only takes effect once translucent status is cleared and the
			// window draws system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (dark) {
				// Clears FULLSCREEN from the current flags, so the bar stays shown, and sets
				// LIGHT_STATUS_BAR.
				int ui = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				window.getDecorView().setSystemUiVisibility(ui | StatusBarFlags.LAYOUT_FULLSCREEN_FLAG);
			}
			else {
				// Replaces all visibility flags, so LIGHT_STATUS_BAR and any other bits are
				// dropped; below API 26 the value is 0.
				window.getDecorView().setSystemUiVisibility(StatusBarFlags.LAYOUT_FULLSCREEN_FLAG);
			}
		}
	}

	private static class Api21LightMode implements LightModeImpl
	{
		@Override
		public void applyLightMode(Window window, boolean dark)
		{
			if (RomUtils.isMiui() || RomUtils.isFlyme()) {
				StatusBarFlags.setStatusBarColor(window, Color.TRANSPARENT);
			}
			else {
				StatusBarFlags.setStatusBarColor(window, TRANSLUCENT_COLOR);
			}

		}
	}

	private static class Api19LightMode implements LightModeImpl
	{
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void applyLightMode(Window window, boolean dark)
		{
			if (RomUtils.isMiui() || RomUtils.isFlyme()) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	interface LightModeImpl
	{
		void applyLightMode(Window window, boolean dark);
	}
}
