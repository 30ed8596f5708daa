package com.torverex.report.module.widget;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.model.BaseWidget;
import com.torverex.report.module.model.LabelWidget;
import com.torverex.report.module.model.ReportElement;

public class LabelBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(BaseWidget model, Object argument) {
        bindLabel((LabelWidget) model, argument);
    }

    @Override
    public void bindModel(ReportElement content, Object argument) {
        bindLabel((LabelWidget) content, argument);
    }

    @Override
    public ReportElement createModel(String text) {
        return newLabel(text);
    }

    public LabelWidget newLabel(String text) {
        return new LabelWidget();
    }

    /**
     * Shared state is bound first. With a null argument, the label's own fields keep their values.
     */
    public void bindLabel(LabelWidget checkBox, Object argument) {
        super.bindModel(checkBox, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        checkBox.setText(json.getString("text"));
        checkBox.setChecked(json.getBooleanValue("value"));
        // Font size defaults to 11 and stays in the units given, whereas ButtonBinder converts it
        // to pixels.
        checkBox.setFontSize(PropUtils.getInt(json, "fontSize", 11));
        // Black is passed as the default colour.
        checkBox.setColor(ColorParser.parseColorOrDefault(json.getString("color"), Color.BLACK));
    }
}
