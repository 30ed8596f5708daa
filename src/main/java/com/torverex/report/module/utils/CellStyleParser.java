/*
 * Turns the style map sent from JavaScript into a CellBorders model. Each of the four sides holds
 * an array of border specs, and an optional borderRadius map sets rounding per corner. Lengths
 * arrive in DIP and are stored as whole pixels, and colors go through ColorParser.
 * PageRecyclerView later reads the radius and corner flags from this model to clip cell drawing.
 */
package com.torverex.report.module.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.ReadableMapReader;
import com.torverex.report.module.model.BorderSpec;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.model.CellBorders;

public class CellStyleParser {
    public static CellBorders parseCellStyle(ReadableMap cellStyle) {
        CellBorders borders = new CellBorders();
        // A null style gives a fresh CellBorders on which no setter has been called, never null.
        if (cellStyle == null)
            return borders;

        // A side missing from the map leaves that side as the new CellBorders holds it; only
        // arrays that are present get parsed.
        ReadableArray leftArray = ReadableMapReader.getArray(cellStyle,"left");
        if (leftArray != null) {
            borders.setLeftBorders(parseBorderSides(leftArray));
        }

        ReadableArray topArray = ReadableMapReader.getArray(cellStyle,"top");
        if (topArray != null) {
            borders.setTopBorders(parseBorderSides(topArray));
        }

        ReadableArray rightArray = ReadableMapReader.getArray(cellStyle, "right");
        if (rightArray != null) {
            borders.setRightBorders(parseBorderSides(rightArray));
        }

        ReadableArray bottomArray = ReadableMapReader.getArray(cellStyle,"bottom");
        if (bottomArray != null) {
            borders.setBottomBorders(parseBorderSides(bottomArray));
        }

        ReadableMap borderConfig = ReadableMapReader.getMap(cellStyle,"borderRadius");
        if (borderConfig != null) {
            borders.setBorderConfig(parseBorderRadius(borderConfig));
        }
        return borders;
    }

    /**
     * The radius is converted to px and truncated to int.
     */
    private static CellBorderConfig parseBorderRadius(ReadableMap borderConfig) {
        CellBorderConfig config = new CellBorderConfig();
        config.setTopLeft(ReadableMapReader.getBoolean(borderConfig,"topLeft"));
        config.setTopRight(ReadableMapReader.getBoolean(borderConfig, "topRight"));
        config.setBottomLeft(ReadableMapReader.getBoolean(borderConfig, "bottomLeft"));
        config.setBottomRight(ReadableMapReader.getBoolean(borderConfig, "bottomRight"));
        config.setRadius((int)PixelUtil.toPixelFromDIP(ReadableMapReader.getNumber(borderConfig, "radius")));
        config.setOuterBackground(ColorParser.parseColor(ReadableMapReader.getString(borderConfig, "outerBackground")));
        return  config;
    }

    private static BorderSpec[] parseBorderSides(ReadableArray sideArray) {
        int size = sideArray.size();
        // One BorderSpec per array entry, in the same order; an empty array gives an empty result.
        BorderSpec[] sides = new BorderSpec[size];
        for (int i = 0; i < size; i++) {
            sides[i] = new BorderSpec();
            ReadableMap spec = sideArray.getMap(i);
            // Width is converted from DIP to px and truncated, e.g. 1.5 DIP at density 1.5 gives
            // 2.25 px, stored as 2.
            sides[i].setWidth((int)PixelUtil.toPixelFromDIP(ReadableMapReader.getNumber(spec,"width")));
            sides[i].setColor(ColorParser.parseColor(ReadableMapReader.getString(spec,"color")));
            sides[i].setStyle(ReadableMapReader.getString(spec,"type"));
            // span is stored as read, with no pixel conversion.
            sides[i].setSpan(ReadableMapReader.getNumber(spec,"span"));
        }
        return sides;
    }
}
