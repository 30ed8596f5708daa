/*
 * Copies the visibility, enabled state and widget type shared by several form widgets from a
 * fastjson object onto a cell model; subclass binders call this first.
 */
package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.CellModel;

public abstract class AbstractWidgetBinder<T extends CellModel> implements Binder<T> {
    @Override
    public void bindModel(T model, Object argument) {
        JSONObject json = (JSONObject) argument;
        // A null argument leaves every widget flag as it was.
        if (json == null) {
            return;
        }

        model.setWidgetVisible(!PropUtils.getBoolean(json, "invisible"));
        model.setWidgetEnabled(!PropUtils.getBoolean(json, "disabled"));
        model.setWidgetType(json.getString("type"));
    }
}
