/*
 * Low-level status bar setters shared by the status bar classes. The Flyme and MIUI methods toggle
 * dark icons through reflection on vendor fields and methods, and return false instead of throwing
 * when those are missing. setStatusBarColor uses the platform API.
 */
package com.torverex.base.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarFlags
{
	/**
	 * 0 below API 26, so OR-ing it in adds nothing there.
	 */
	public static final int LAYOUT_FULLSCREEN_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
		? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;

	public static boolean setFlymeDarkIcons(Window window, boolean dark)
	{
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkStatusBarIconFlag = WindowManager.LayoutParams.class
					.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
					.getDeclaredField("meizuFlags");
				darkStatusBarIconFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag is a static field, read with a null instance, and the bit is then set
				// or cleared in this window's meizuFlags.
				int bit = darkStatusBarIconFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				}
				else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// Writing the params back makes the window apply the changed flags.
				window.setAttributes(lp);
				result = true;
			}
			catch (Exception e) {
				Logger.log("Flyme status bar color error");
			}
		}
		return result;
	}

	public static boolean setMiuiDarkIcons(Window window, boolean dark)
	{
		boolean result = true;
		// window must be non-null, since this line runs before the try.
		final Class clazz = window.getClass();
		try {
			Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
			// The second argument is a mask, so only the dark-mode bit changes; for example,
			// dark=false passes (0, flag) and clears it.
			setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
		}
		catch (Exception e) {
			Logger.log("MIUI status bar color error");
			result = false;
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarColor(Window window, int color)
	{
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		// Replaces every visibility flag with LAYOUT_FULLSCREEN_FLAG, so a light status bar set
		// earlier is cleared.
		window.getDecorView().setSystemUiVisibility(LAYOUT_FULLSCREEN_FLAG);
	}
}
