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

        // The flags map by position: isMultiline to selectable, isPassword to editable and
        // isNumber to hidden. Readers of the model rely on that pairing.
        viewModel.setSelectable(json.getBooleanValue("isMultiline"));
        viewModel.setEditable(json.getBooleanValue("isPassword"));
        viewModel.setHidden(json.getBooleanValue("isNumber"));
        viewModel.setTooltip(json.getString("watermark"));

        // Font size, defaulting to 11, is stored in rowIndex and the colour in columnIndex. No
        // fallback colour is passed.
        viewModel.setRowIndex(PropUtils.getInt(json, "fontSize", 11));
        viewModel.setColumnIndex(ColorParser.parseColor(json.getString("color")));
        viewModel.setLabel(PropUtils.getString(json, "text"));
        viewModel.setSubtitle(PropUtils.getString(json, "cellText"));
        viewModel.setFocused(PropUtils.getBoolean(json, "allowDecimal"));
        viewModel.setPressed(PropUtils.getBoolean(json, "allowNegative"));
        // true is passed as the default for valid. textInputMode uses the two-argument getInt, so
        // its default comes from PropUtils.
        viewModel.setEnabled(PropUtils.getBoolean(json, "valid", true));
        viewModel.setMode(PropUtils.getInt(json, "textInputMode"));
    }
}
