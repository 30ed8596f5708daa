/*
 * Turns CSS-like color strings into Android ARGB ints. Empty input gives the caller's default.
 * Strings starting with rgb go through exact-match constants, then a small LRU cache, then regex
 * parsing. The keyword transparent maps to zero, and anything else goes to Color.parseColor.
 * Strings that no branch can parse return the default.
 */
package com.torverex.base.resource;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorParser {

	private final static Map<String, Integer> namedColors = new HashMap<String, Integer>();
	private final static Map<String, Integer> keywordColors = new HashMap<String, Integer>();

	/** 解析过的rgb颜色值缓存 */
	private static final android.support.v4.util.LruCache<String, Integer> colorCache = new android.support.v4.util.LruCache<String, Integer>(10);

	/**
	 * Commas may be followed by spaces but not preceded by them. Alpha must be 0, 1, or a decimal
	 * starting with 0 or 1, so 1.5 also matches.
	 */
	private final static Pattern rgbaPattern = Pattern.compile("rgba *\\( *([0-9]+), *([0-9]+), *([0-9]+), *([0-1]\\.([0-9]+)|[0-1]) *\\)");
	private final static Pattern rgbPattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");

	static {
		// Matching is on the exact text only: rgb(0, 0, 0) with spaces misses this table and is
		// parsed by the regex instead.
		namedColors.put("rgb(0,0,0)", 0xFF000000);
		namedColors.put("rgb(255,255,255)", 0xFFFFFFFF);
		keywordColors.put("transparent", 0x00000000);
	}

	/**
	 * 解析颜色值，不带默认值，解析失败返回0（透明）
	 * 
	 */
	public static int parseColor(String value) {
		return parseColorOrDefault(value, 0);
	}

	/**
	 * 解析颜色值，带默认值
	 * 
	 */
	public static int parseColorOrDefault(String value, int defaultValue) {
		if(TextUtils.isEmpty(value)) {
			return defaultValue;
		} else if(value.startsWith("rgb")){
			return parseRgbColor(value, defaultValue);
		} else if(keywordColors.containsKey(value)) {
			return keywordColors.get(value);
		} else {
			try {
				return Color.parseColor(value);
			} catch(IllegalArgumentException e) {
				return defaultValue;
			}
		}
	}

	/**
	 * 解析带rgb前缀的颜色，包括rgb、rgba
	 * 
	 */
	private static int parseRgbColor(String rgbValue, int defaultValue) {
		Integer color = namedColors.get(rgbValue);
		// 优先从固定的颜色看是否能匹配
		if(color != null) {
			return color;
		}

		// 将带rgb的颜色值缓存，因为不像普通的颜色是固定值
		color = colorCache.get(rgbValue);
		if(color != null) {
			// 解析过直接返回
			return color;
		} else {
			// 解析rgb值
			if(rgbValue.startsWith("rgba(")) {
				Matcher matcher = rgbaPattern.matcher(rgbValue);
				if(matcher.matches()) {
					int red = Integer.valueOf(matcher.group(1));
					int green = Integer.valueOf(matcher.group(2));
					int blue = Integer.valueOf(matcher.group(3));

					// 0到1的小数换算为0到255的透明度
					double alpha = Double.valueOf(matcher.group(4));
					// For example, 0.5 gives 127.5, which is truncated to 127; 1.5 gives 382,
					// which is clamped to 255 below.
					int rgbaAlpha = (int) (alpha * 0xFF);

					color = Color.argb(clampColor(rgbaAlpha), clampColor(red), clampColor(green), clampColor(blue));
					colorCache.put(rgbValue, color);
					return color;
				}
			} else if(rgbValue.startsWith("rgb(")) {
				Matcher matcher = rgbPattern.matcher(rgbValue);
				if(matcher.matches()) {
					int red = Integer.valueOf(matcher.group(1));
					int green = Integer.valueOf(matcher.group(2));
					int blue = Integer.valueOf(matcher.group(3));

					color = Color.rgb(clampColor(red), clampColor(green), clampColor(blue));
					colorCache.put(rgbValue, color);
					return color;
				}
			}
		}

		// This is reached for rgb-prefixed strings that are not cached and fail both patterns;
		// such strings are never cached.
		return defaultValue;
	}

	/**
	 * 将颜色分量保持在0到255之间
	 * 
	 */
	private static int clampColor(int color) {
		return Math.max(Math.min(color, 0xFF), 0);
	}
}
