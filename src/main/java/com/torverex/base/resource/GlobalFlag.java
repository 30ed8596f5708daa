/*
 * Holds one process-wide boolean, false until set, read and written through static accessors.
 */
package com.torverex.base.resource;

public class GlobalFlag {

	private static boolean flag = false;

	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean globalFlag) {
		flag = globalFlag;
	}
}
