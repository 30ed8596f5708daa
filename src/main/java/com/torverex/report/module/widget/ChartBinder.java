/*
 * Binds chart commands from a fastjson object onto a TextCell, choosing the work by the "action"
 * key. A "trigger" action parses the "data" string into an event name and payload; other actions
 * read "chartOptions" for a server address and flag, then either load or refresh HTML and config,
 * or update one sub-chart. Unlike the form binders, it does not run the shared widget binding.
 */
package com.torverex.report.module.widget;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torverex.base.Logger;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.TextCell;
import com.torverex.report.module.content.CellContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartBinder implements Binder {

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindChart((TextCell) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newChart(text);
    }

    public TextCell newChart(String ref) {
        return new TextCell();
    }

    public void bindChart(TextCell textCell, Object argument) {
        com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) argument;
        String action = json.getString("action");
        // "data" is read as a string, not an object, so the trigger branch parses it itself.
        String opts = json.getString("data");
        // The action is stored even when neither branch below applies, e.g. for an unknown action
        // or when chartOptions is missing.
        textCell.setAction(action);
        com.alibaba.fastjson.JSONObject options = json.getJSONObject("chartOptions");

        if ("trigger".equals(action)) {
            com.alibaba.fastjson.JSONObject parseData = com.alibaba.fastjson.JSONObject.parseObject(opts);
            if (parseData != null) {
                textCell.setEvent(parseData.getString("event"));
                // The nested payload is parsed with org.json. Missing or malformed text leaves the
                // event data null.
                textCell.setEventData(parseJson(parseData.getString("data")));
            }
        } else if (options != null) {
            textCell.setServerUrl(options.getString("serverUrl"));
            textCell.setV10(options.getBooleanValue("v10"));
            if ("load".equals(action) || "refresh".equals(action)) {
                // The config is set only when "config" exists, so an earlier one survives
                // otherwise.
                if (options.containsKey("config")) {
                    textCell.setConfig(options.getString("config"));
                }
                addHtmlParams(textCell, options);
            } else if ("refreshSubChart".equals(action)) {
                textCell.setSubChartAttr(options.getString("subChartAttr"));
                // An absent index is stored as -1.
                textCell.setSubChartIndex(PropUtils.getInt(options, "subChartIndex", -1));
            }
        }
    }

    private void addHtmlParams(TextCell textCell, com.alibaba.fastjson.JSONObject options) {
        // Packs the html and header strings into a React Native WritableMap that becomes the
        // cell's HTML source.
        WritableMap params = Arguments.createMap();
        params.putString("html", options.getString("html"));
        params.putString("header", options.getString("header"));
        textCell.setHtmlSource(params);
    }

    private JSONObject parseJson(String text) {
        if(text == null){
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Only a fixed message is logged; the exception is dropped and the method falls
            // through to return null.
            Logger.error("create JSON cause exception");
        }
        return null;
    }
}
