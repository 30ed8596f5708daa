/*
 * Fills a CellViewModel for a text input from a fastjson object: input kind flags, watermark, font
 * size and colour, raw and shown text, numeric rules, validity and input mode. Both bindModel
 * overloads cast to CellViewModel and reach bindEditText, which runs the shared widget binding
 * first.
 */
package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.CellViewModel;
import com.torverex.report.module.content.CellContent;

public class EditTextBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(CellModel model, Object argument) {
        // A model that is not a CellViewModel fails this cast with a ClassCastException.
        bindEditText((CellViewModel) model, argument);
    }

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindEditText((CellViewModel) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newEditText(text);
    }

    public CellViewModel newEditText(String text) {
        return new CellViewModel();
    }

    public void bindEditText(CellViewModel viewModel, Object argument) {
        super.bindModel(viewModel, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        // getBooleanValue reads a missing key as false, so each input kind is off unless the JSON
        // turns it on.
        viewModel.setMultiline(json.getBooleanValue("isMultiline"));
        viewModel.setPassword(json.getBooleanValue("isPassword"));
        viewModel.setNumber(json.getBooleanValue("isNumber"));
        viewModel.setWatermark(json.getString("watermark"));

        // Font size defaults to 11. No fallback colour is passed.
        viewModel.setFontSize(PropUtils.getInt(json, "fontSize", 11));
        viewModel.setColor(ColorParser.parseColor(json.getString("color")));
        // The "text" value and the shown "cellText" are stored separately.
        viewModel.setText(PropUtils.getString(json, "text"));
        viewModel.setShowText(PropUtils.getString(json, "cellText"));
        viewModel.setAllowDecimal(PropUtils.getBoolean(json, "allowDecimal"));
        viewModel.setAllowNegative(PropUtils.getBoolean(json, "allowNegative"));
        // Validity defaults to true when the key is absent.
        viewModel.setValid(PropUtils.getBoolean(json, "valid", true));
        viewModel.setMode(PropUtils.getInt(json, "textInputMode"));
    }
}
