package com.torverex.report.module.widget;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torverex.base.LogUtils;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.model.ChartWidget;
import com.torverex.report.module.model.ReportElement;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartBinder implements Binder {

    @Override
    public void bindModel(ReportElement content, Object argument) {
        bindChart((ChartWidget) content, argument);
    }

    @Override
    public ReportElement createModel(String text) {
        return newChart(text);
    }

    public ChartWidget newChart(String ref) {
        return new ChartWidget();
    }

    /**
     * The argument must be non-null, because getString is called on it directly.
     */
    public void bindChart(ChartWidget textCell, Object argument) {
        com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) argument;
        String action = json.getString("action");
        String opts = json.getString("data");
        textCell.setLabel(action);
        com.alibaba.fastjson.JSONObject options = json.getJSONObject("chartOptions");

        // A trigger takes its event and payload from the "data" string, not from chartOptions.
        // Every other action needs chartOptions.
        if ("trigger".equals(action)) {
            com.alibaba.fastjson.JSONObject parseData = com.alibaba.fastjson.JSONObject.parseObject(opts);
            if (parseData != null) {
                textCell.setValue(parseData.getString("event"));
                // The nested payload is parsed with org.json. Missing or malformed text leaves a
                // null extra.
                textCell.setExtra(parseJson(parseData.getString("data")));
            }
        } else if (options != null) {
            textCell.setKey(options.getString("serverUrl"));
            textCell.setChecked(options.getBooleanValue("v10"));
            // Load and refresh carry config and HTML parameters. refreshSubChart carries a
            // sub-chart attribute and an index, which defaults to -1.
            if ("load".equals(action) || "refresh".equals(action)) {
                // The hint is set only when "config" exists, so an earlier hint survives
                // otherwise.
                if (options.containsKey("config")) {
                    textCell.setHint(options.getString("config"));
                }
                addHtmlParams(textCell, options);
            } else if ("refreshSubChart".equals(action)) {
                textCell.setTag(options.getString("subChartAttr"));
                textCell.setOrder(PropUtils.getInt(options, "subChartIndex", -1));
            }
        }
    }

    /**
     * A new map is built on each bind, holding html and header as given.
     */
    private void addHtmlParams(ChartWidget textCell, com.alibaba.fastjson.JSONObject options) {
        WritableMap params = Arguments.createMap();
        params.putString("html", options.getString("html"));
        params.putString("header", options.getString("header"));
        textCell.setProps(params);
    }

    /**
     * Returns null for null input and for text that org.json cannot parse. The log line does not
     * include the text.
     */
    private JSONObject parseJson(String text) {
        if(text == null){
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            LogUtils.error("create JSON cause exception");
        }
        return null;
    }
}
