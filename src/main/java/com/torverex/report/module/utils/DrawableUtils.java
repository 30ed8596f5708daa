/*
 * Turns a background description into an Android Drawable, either from a React Native ReadableMap
 * or from an already parsed PooledCellInfo. The map path fills a pooled info object, hands it to
 * the info-based builder and recycles it afterwards, so the info must not be kept beyond that
 * call. The info-based builder dispatches on the type string to the color, image, texture or
 * pattern, and gradient builders. Image paths load bitmaps through BarCodeDecoder, either
 * synchronously or with callbacks. They enlarge the bitmaps by the display density before wrapping
 * them in BackgroundImageDrawable.
 */
package com.torverex.report.module.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.torverex.base.callback.Callback2;
import com.torverex.base.resource.BarCodeDecoder;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.ReadableMapReader;
import com.torverex.base.resource.StringUtils;
import com.torverex.report.module.BackgroundImageDrawable;
import com.torverex.report.module.model.PooledCellInfo;

public class DrawableUtils {

    /**
     * Returns opaque white when the map is null or has no type, because a null info falls through
     * to the default in createDrawable.
     */
    public static Drawable createDrawable(ReadableMap map) {
        PooledCellInfo info = buildBackgroundInfo(map);
        Drawable drawable = createDrawable(info);
        if (info != null) {
            info.recycle();
        }
        return drawable;
    }


    /**
     * 创建背景
     */
    public static Drawable createDrawable(PooledCellInfo info) {
        // A null info or an empty type gives opaque white. A listed type that cannot be built, or
        // a type not listed, gives null, so callers must handle both outcomes.
        if (info != null && !TextUtils.isEmpty(info.getType())) {
            String type = info.getType();
            Drawable result = null;
            switch (type) {
                case "color":
                    result = createColorDrawable(info.getValue());
                    break;
                case "image":
                    // An image with no source yields null rather than white.
                    if (!TextUtils.isEmpty(info.getValue())) {
                        result = loadImageDrawable(info.getValue(), info.getImageLayout());
                    }
                    break;
                case "TextureBackground":
                case "PatternBackground":
                    result = createImageDrawable(info.getValue());
                    break;
                case "gradient":
                    result = createGradientDrawable(info.getDirection(), info.getBeginColor(), info.getEndColor()); // 渐变背景
                    break;
                case "IntervalColorBackground": // 交替填充

                    break;
            }
            return result;
        }
        return new ColorDrawable(0xFFFFFFFF);
    }

    private static PooledCellInfo buildBackgroundInfo(ReadableMap map) {
        if (map == null) {
            return null;
        } else if (!map.hasKey("type")) {
            return null;
        }
        // Taken from a pool. The caller owns it and must recycle it, as
        // createDrawable(ReadableMap) does.
        PooledCellInfo info = PooledCellInfo.obtain();
        String type = ReadableMapReader.getString(map, "type");
        info.setType(type);
        if (type.equals("color")) {
            info.setValue(ReadableMapReader.getString(map, "value"));
        } else if (type.equals("image")) {
            ReadableMap value = ReadableMapReader.getMap(map, "value");
            if (value != null) {
                info.setValue(ReadableMapReader.getString(value, "data"));
            }
        } else if (type.equals("TextureBackground") || type.equals("PatternBackground")) {
            ReadableMap value = ReadableMapReader.getMap(map, "value");
            if (value != null) {
                // The texture source comes from src, falling back to image when src is empty.
                String image = ReadableMapReader.getString(value, "src");
                if (TextUtils.isEmpty(image)) {
                    image = ReadableMapReader.getString(value, "image");
                }
                info.setValue(image);
            }
        } else if (type.equals("gradient")) {
            ReadableMap value = ReadableMapReader.getMap(map, "value");
            if (value != null) {
                info.setDirection(ReadableMapReader.getString(value, "direction"));
                info.setBeginColor(ReadableMapReader.getString(value, "beginColor"));
                info.setEndColor(ReadableMapReader.getString(value, "endColor"));
            }
        } else if (type.equals("IntervalColorBackground")) {

        }
        return info;
    }

    /**
     * 创建颜色背景
     */
    public static Drawable createColorDrawable(String colorString) {
        // Empty input gives null, while text that fails to parse gives a white drawable.
        if (StringUtils.isEmpty(colorString)) {
            return null;
        }
        int color = ColorParser.parseColorOrDefault(colorString, Color.WHITE); // 颜色
        return new ColorDrawable(color);
    }

    /**
     * 创建图片样式
     */
    public static Drawable createImageDrawable(String src) {
        // Always returns a drawable. With a null source or a failed load it wraps a null bitmap
        // instead of returning null.
        Bitmap bitmap = null;
        if (src != null) {
            bitmap = BarCodeDecoder.loadBitmap(src);
        }
        return new BitmapDrawable(bitmap);
    }


    /**
     * 加载图片背景
     */
    @Nullable
    public static Drawable loadImageDrawable(String src, String layout) {
        Bitmap bitmap = BarCodeDecoder.loadBitmap(src);
        // Unlike createImageDrawable, a failed load here returns null.
        if (bitmap == null) {
            return null;
        }
        return toScaledBitmapDrawable(bitmap, layout);
    }

    /**
     * 更改图片尺寸
     */
    public static void loadResizedImageAsync(String src, final String layout, final int width, final int height, final Callback2<Drawable> callback) {
        // The decoder delivers a bitmap already sized to width and height, which is then enlarged
        // by density. With a null callback the drawable is still built and then dropped.
        BarCodeDecoder.loadScaledBitmapAsync(src, width, height, new Callback2<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Drawable drawable = toScaledBitmapDrawable(bitmap, layout);
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static void loadScaledImageAsync(String src, final String layout, final int width, final int height, final Callback2<Drawable> callback) {
        // Loads the full bitmap and fits it to the container in fitBitmap. The drawable is only
        // built when there is a callback to receive it.
        BarCodeDecoder.loadBitmapAsync(src, new Callback2<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    Drawable drawable = fitBitmap(bitmap, width, height, layout);
                    callback.onSuccess(drawable);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private static BackgroundImageDrawable toScaledBitmapDrawable(Bitmap bitmap, String layout) {
        // Density comes from the window display metrics at call time.
        DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        float density = metrics.density;
        BackgroundImageDrawable drawable;
        // The bitmap is enlarged by density so image pixels map to dip: 100×50 at density
        // 2.0 becomes 200×100. At a density of exactly 1 the original bitmap is used without a
        // copy.
        if (density == 1.0f) {
            drawable = new BackgroundImageDrawable(bitmap, layout);
        } else {
            int scaledWidth = (int) (bitmap.getWidth() * density);
            int scaledHeight = (int) (bitmap.getHeight() * density);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            drawable = new BackgroundImageDrawable(scaledBitmap, layout);
        }
        return drawable;
    }

    private static BackgroundImageDrawable fitBitmap(final Bitmap bitmap, int containWidth, int containHeight, String layout) {
        DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        float density = metrics.density;
        // Sizes are first scaled by density. For stretch or adapt layouts that overflow the
        // container on both axes, they are then divided by the smaller overflow ratio. For
        // example, 300×200 at density 2 becomes 600×400; in a 300×100 container the value is
        // min(4, 2) = 2, giving 300×200, so the width fits and the height still exceeds. Other
        // layouts, and images that fit on either axis, keep the density-scaled size.
        float width = bitmap.getWidth() * density;
        float height = bitmap.getHeight() * density;
        float value = 1.0f;
        if (isStretchMode(layout) && exceedsSize(width, height, containWidth, containHeight)) {
            value = Math.min(height / containHeight, width / containWidth);
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (width / value), (int) (height / value), false);
        return new BackgroundImageDrawable(scaledBitmap, layout);
    }

    private static boolean isStretchMode(String layout) {
        // Layout must be non-null here, since equals is called on it.
        return layout.equals("stretch") || layout.equals("adapt");
    }


    /**
     * @param beginColor 开始颜色
     * @param endColor   结束颜色
     */
    private static Drawable createGradientDrawable(String orientation, String beginColor, String endColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (TextUtils.equals(orientation, "horizontal")) { // 水平方向
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else { // 默认 垂直方向
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        }
        // 设置颜色渐变数组
        int startColor = ColorParser.parseColor(beginColor); // 开始颜色
        int stopColor = ColorParser.parseColor(endColor); // 结束颜色
        drawable.setColors(new int[]{startColor, stopColor});
        return drawable;
    }


    private static boolean exceedsSize(float width, float height, int containWidth, int containHeight) {
        // Both dimensions must exceed the container; overflowing on one axis alone does not
        // trigger shrinking.
        return height > containHeight && width > containWidth;
    }

}
