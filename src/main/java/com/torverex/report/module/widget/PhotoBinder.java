package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.model.PhotoWidget;
import com.torverex.report.module.model.ReportElement;

/**
 * This binder does not extend AbstractWidgetBinder, so visibility, enablement and type are never
 * bound here.
 */
public class PhotoBinder implements Binder {

    @Override
    public void bindModel(ReportElement content, Object argument) {
        bindPhoto((PhotoWidget) content, argument);
    }

    @Override
    public ReportElement createModel(String text) {
        return newPhoto(text);
    }

    public PhotoWidget newPhoto(String param) {
        // The text given to createModel goes to the constructor, whereas the other binders ignore
        // it.
        return new PhotoWidget(param);
    }

    public void bindPhoto(PhotoWidget drawableCell, Object argument) {
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }
        drawableCell.setName(json.getString("data"));
        drawableCell.setTip(json.getString("src"));
        drawableCell.setUrl(json.getString("layout"));
    }
}
