/*
 * Turns one cell's type and parsed JSON value into a CellContent in a single static call, keeping
 * no state between calls. create switches on the cell type: text kinds and bias are built here,
 * while chart, image and widget content comes from a fresh Binder, which creates the model for a
 * type and then fills it from the JSON. Widgets are switched a second time, on the value's own
 * type, to pick the binder.
 */
package com.torverex.report.module.factory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.content.CellContent;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.LinkData;
import com.torverex.report.module.content.TextCellData;
import com.torverex.report.module.widget.Binder;
import com.torverex.report.module.widget.ButtonBinder;
import com.torverex.report.module.widget.ChartBinder;
import com.torverex.report.module.widget.EditTextBinder;
import com.torverex.report.module.widget.ImagePickerBinder;
import com.torverex.report.module.widget.InputBinder;
import com.torverex.report.module.widget.LabelBinder;
import com.torverex.report.module.widget.OptionsBinder;
import com.torverex.report.module.widget.PhotoBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cell's content from its JSON {"type", "value"}: text and html keep the value as text,
 * bias reads {"backSlash", "data": [texts]}, and chart, images and widgets go to their binders (a
 * widget's binder is chosen by the value's own "type"). Other types have no content.
 */
public class CellContentFactory {

    @SuppressWarnings("unchecked")
    public static CellContent create(String type, Object value) {
        // A null type yields null, as does any type not listed below, so callers must accept null
        // content.
        if (type == null) {
            return null;
        }
        // A value that is not a JSONObject counts as no JSON, so createLink and the binders
        // receive null for strings, arrays or numbers.
        JSONObject json = value instanceof JSONObject ? (JSONObject) value : null;
        switch (type) {
            case "text":
            case "html":
                // Text kinds ignore the JSON shape and keep the value's toString; a missing value
                // becomes the empty string.
                return new TextCellData(value == null ? "" : value.toString());
            case "bias":
                return createLink(json);
            case "chart":
                return bind(new ChartBinder(), type, json);
            case "image":
            case "webimage":
                // Both image kinds share one binder, and the type argument tells it which of the
                // two it got.
                return bind(new PhotoBinder(), type, json);
            case "widget":
                String widgetType = json == null ? null : json.getString("type");
                Binder binder = widgetBinder(widgetType);
                // A widget whose type has no binder, or that has no type at all, still gets a bare
                // CellModel rather than null, with an empty type when there was none.
                if (binder == null) {
                    CellModel model = new CellModel();
                    model.setWidgetType(widgetType);
                    return model;
                }
                // createModel gets the widget's own type, such as "datetime", not "widget".
                return bind(binder, widgetType, json);
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static CellContent bind(Binder binder, String type, JSONObject json) {
        // The model must exist before bindModel fills it, and the JSON passed in may be null.
        CellContent content = binder.createModel(type);
        binder.bindModel(content, json);
        return content;
    }

    private static Binder widgetBinder(String widgetType) {
        if (widgetType == null) {
            return null;
        }
        switch (widgetType) {
            case "text":
                return new EditTextBinder();
            case "buttongroup":
                return new OptionsBinder();
            case "button":
                return new ButtonBinder();
            case "file":
                return new ImagePickerBinder();
            case "checkbox":
                return new LabelBinder();
            case "datetime":
            case "scan":
            case "combo":
                return new InputBinder();
            default:
                return null;
        }
    }

    private static LinkData createLink(JSONObject json) {
        List<String> texts = new ArrayList<>();
        // No JSON or no "data" key gives an empty list, and items are read as strings.
        JSONArray data = json == null ? null : json.getJSONArray("data");
        for (int i = 0; data != null && i < data.size(); i++) {
            texts.add(data.getString(i));
        }
        // getBooleanValue gives false for a missing key, so without JSON or the key the lines run
        // from the bottom-left corner.
        return new LinkData(json != null && json.getBooleanValue("backSlash"), texts);
    }
}
