/*
 * Binds a plain input cell, an InputData, from a fastjson object: text, validity and watermark,
 * after the shared widget flags. Both bindModel overloads cast to InputData and call bindInput.
 */
package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.InputData;
import com.torverex.report.module.content.CellContent;

public class InputBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(CellModel model, Object argument) {
        bindInput((InputData) model, argument);
    }

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindInput((InputData) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newInput(text);
    }

    public InputData newInput(String text) {
        return new InputData();
    }

    public void bindInput(InputData inputData, Object argument) {
        super.bindModel(inputData, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        // A missing key sets the text to null.
        inputData.setText(json.getString("text"));
        // Validity falls back to true when the key is missing, so an input counts as valid unless
        // told otherwise.
        inputData.setValid(PropUtils.getBoolean(json, "valid", true));
        inputData.setWatermark(json.getString("watermark"));
    }
}
