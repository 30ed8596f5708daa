/*
 * Binds a labelled check box, a CheckBoxData, from a fastjson object: caption, checked state, font
 * size and colour, after the shared widget flags. Both bindModel overloads lead to bindLabel.
 */
package com.torverex.report.module.widget;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.CheckBoxData;
import com.torverex.report.module.content.CellContent;

public class LabelBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(CellModel model, Object argument) {
        bindLabel((CheckBoxData) model, argument);
    }

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindLabel((CheckBoxData) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newLabel(text);
    }

    public CheckBoxData newLabel(String text) {
        return new CheckBoxData();
    }

    public void bindLabel(CheckBoxData checkBox, Object argument) {
        super.bindModel(checkBox, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        checkBox.setText(json.getString("text"));
        // The checked state comes from "value"; a missing key reads as false.
        checkBox.setChecked(json.getBooleanValue("value"));
        // Unlike the button, the size stays in the units given, defaulting to 11, with no DIP
        // conversion.
        checkBox.setFontSize(PropUtils.getInt(json, "fontSize", 11));
        checkBox.setColor(ColorParser.parseColorOrDefault(json.getString("color"), Color.BLACK));
    }
}
