/*
 * Builds a TextStyle from a font description given either as a fastjson JSONObject or as a React
 * Native ReadableMap. Both overloads read the same keys: color, size, extraTextStyle and five
 * boolean flags. A null input returns a new TextStyle with none of these fields set. A missing or
 * unparseable color falls back to black, and the size, given in dip, is converted to a pixel float
 * font size.
 */
package com.torverex.report.module.utils;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.ReadableMapReader;
import com.torverex.report.module.model.TextStyle;

public class TextStyleParser {

    public static TextStyle createTextStyle(JSONObject map) {
        TextStyle textStyle = new TextStyle();
        if (map == null) {
            return textStyle;
        }
        String colorFormat = map.getString("color");
        // The original color text is kept alongside the parsed int, which is black when the text
        // is missing or cannot be parsed.
        int color = ColorParser.parseColorOrDefault(colorFormat, Color.BLACK);

        // getIntValue and getBooleanValue give 0 and false for missing keys. So an absent or zero
        // size becomes 11, and absent flags stay off.
        int size = map.getIntValue("size");
        int align = map.getIntValue("extraTextStyle");
        if (size == 0) {
            size = 11;
        }
        boolean italic = map.getBooleanValue("italic"); // 倾斜
        boolean bold = map.getBooleanValue("bold"); // 加粗
        boolean underLine = map.getBooleanValue("underLine");
        boolean shadow = map.getBooleanValue("shadow");
        boolean strikethrough = map.getBooleanValue("strikethrough");

        textStyle.setColorString(colorFormat);
        textStyle.setColor(color);
        textStyle.setFontSize(PixelUtil.toPixelFromDIP(size));
        textStyle.setAlignment(align);
        textStyle.setItalic(italic);
        textStyle.setBold(bold);
        textStyle.setUnderline(underLine);
        textStyle.setShadow(shadow);
        textStyle.setStrikethrough(strikethrough);

        return textStyle;
    }

    public static TextStyle createTextStyle(ReadableMap map) {
        TextStyle textStyle = new TextStyle();
        if (map == null) {
            return textStyle;
        }
        String colorFormat = ReadableMapReader.getString(map, "color");
        int color = ColorParser.parseColorOrDefault(colorFormat, Color.BLACK);
        // Here 11 is passed as the size fallback and 0 for extraTextStyle, instead of the zero
        // check used in the JSON overload.
        int size = ReadableMapReader.getInt(map, "size", 11);
        int align = ReadableMapReader.getInt(map, "extraTextStyle", 0);
        boolean italic = ReadableMapReader.getBoolean(map, "italic"); // 倾斜
        boolean bold = ReadableMapReader.getBoolean(map, "bold"); // 加粗
        boolean underLine = ReadableMapReader.getBoolean(map, "underLine");
        boolean shadow = ReadableMapReader.getBoolean(map, "shadow");
        boolean strikethrough = ReadableMapReader.getBoolean(map, "strikethrough");

        textStyle.setColorString(colorFormat);
        textStyle.setColor(color);
        textStyle.setFontSize(PixelUtil.toPixelFromDIP(size));
        textStyle.setAlignment(align);
        textStyle.setItalic(italic);
        textStyle.setBold(bold);
        textStyle.setUnderline(underLine);
        textStyle.setShadow(shadow);
        textStyle.setStrikethrough(strikethrough);

        return textStyle;
    }
}
