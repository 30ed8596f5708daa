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
     * Both defaults are the same colour. The pressed one has alpha 175 of 255, so it looks faded.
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

    public ImageCell newButton(String text) {
        return new ImageCell();
    }

    public void bindButton(ImageCell imageCell, Object argument) {
        super.bindModel(imageCell, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }
        imageCell.setSrc(json.getString("text"));
        // Font size defaults to 11 and is converted from DIP to pixels, then truncated to int. It
        // is stored in the left field.
        imageCell.setLeft((int) PixelUtil.toPixelFromDIP(PropUtils.getInt(json, "fontSize", 11)));
        // Each colour passes its own default: black for the text, PRIMARY_COLOR for normal and
        // PRIMARY_COLOR_FADED for pressed.
        imageCell.setTop(ColorParser.parseColorOrDefault(json.getString("color"), Color.BLACK));
        imageCell.setWidth(ColorParser.parseColorOrDefault(json.getString("normalBackgroundColor"), PRIMARY_COLOR));
        imageCell.setHeight(ColorParser.parseColorOrDefault(json.getString("pressBackgroundColor"), PRIMARY_COLOR_FADED));
        JSONObject icon = json.getJSONObject("icon");
        // Without an icon object, alt and name keep whatever values they had before.
        if(icon != null){
            imageCell.setAlt(icon.getString("data"));
            imageCell.setName(icon.getString("src"));
        }
    }
}
