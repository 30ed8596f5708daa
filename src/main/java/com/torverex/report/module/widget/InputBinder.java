package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.model.BaseWidget;
import com.torverex.report.module.model.InputWidget;
import com.torverex.report.module.model.ReportElement;

public class InputBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(BaseWidget model, Object argument) {
        bindInput((InputWidget) model, argument);
    }

    @Override
    public void bindModel(ReportElement content, Object argument) {
        bindInput((InputWidget) content, argument);
    }

    @Override
    public ReportElement createModel(String text) {
        return newInput(text);
    }

    public InputWidget newInput(String text) {
        return new InputWidget();
    }

    /**
     * Shared state is bound first. A null argument then returns before text, validity or watermark
     * are touched.
     */
    public void bindInput(InputWidget inputData, Object argument) {
        super.bindModel(inputData, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        inputData.setText(json.getString("text"));
        // true is passed as the default for valid here, unlike OptionsBinder, which uses the
        // two-argument form.
        inputData.setValid(PropUtils.getBoolean(json, "valid", true));
        inputData.setWatermark(json.getString("watermark"));
    }
}
