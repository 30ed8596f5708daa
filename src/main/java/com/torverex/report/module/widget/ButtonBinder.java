/*
 * Turns a JSON description into a button cell, an ImageCell carrying label text, font size, text
 * colour, normal and pressed background colours and an icon. Both bindModel overloads lead to
 * bindButton, createModel leads to newButton, and bindButton runs the shared widget binding before
 * reading its own keys.
 */
package com.torverex.report.module.widget;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.ImageCell;
import com.torverex.report.module.content.CellContent;

public class ButtonBinder extends AbstractWidgetBinder {
    /**
     * Default normal background when no colour is given; the faded constant keeps the same RGB at
     * alpha 175 of 255 and serves as the pressed-state default.
     */
    private static final int PRIMARY_COLOR = Color.argb(255, 31, 173, 229);
    private static final int PRIMARY_COLOR_FADED =  Color.argb(175, 31, 173, 229);

    @Override
    public void bindModel(CellModel model, Object argument) {
        bindButton((ImageCell) model, argument);
    }

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindButton((ImageCell) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newButton(text);
    }

    /**
     * The text argument is not stored; the label comes later from the JSON "text" key.
     */
    public ImageCell newButton(String text) {
        return new ImageCell();
    }

    public void bindButton(ImageCell imageCell, Object argument) {
        // The shared binder runs first and returns early on a null argument, so on null the
        // button's own fields are left untouched as well.
        super.bindModel(imageCell, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }
        imageCell.setText(json.getString("text"));
        // Font size defaults to 11 and is converted from DIP to pixels, then truncated to int.
        imageCell.setFontSize((int) PixelUtil.toPixelFromDIP(PropUtils.getInt(json, "fontSize", 11)));
        imageCell.setTextColor(ColorParser.parseColorOrDefault(json.getString("color"), Color.BLACK));
        imageCell.setNormalBackgroundColor(ColorParser.parseColorOrDefault(json.getString("normalBackgroundColor"), PRIMARY_COLOR));
        imageCell.setPressBackgroundColor(ColorParser.parseColorOrDefault(json.getString("pressBackgroundColor"), PRIMARY_COLOR_FADED));
        JSONObject icon = json.getJSONObject("icon");
        // Without an icon object, the icon's data and src keep whatever values they had before.
        if(icon != null){
            imageCell.setIconData(icon.getString("data"));
            imageCell.setIconSrc(icon.getString("src"));
        }
    }
}
