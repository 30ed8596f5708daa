package com.torverex.report.module.content;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

/**
 * Content of a "chart" cell: the action and what it needs (config, server, HTML source, sub chart,
 * or the event to trigger with its data), with no validation. htmlSource and eventData keep
 * references to the map and JSON object that were passed in.
 */
public class TextCell extends CellContent {

    private String action;
    private String event;
    private String config;
    private String serverUrl;
    private boolean v10;

    private String subChartAttr;
    private int subChartIndex;
    private ReadableMap htmlSource;
    private JSONObject eventData;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setV10(boolean v10) {
        this.v10 = v10;
    }

    public boolean isV10() {
        return v10;
    }

    public String getSubChartAttr() {
        return subChartAttr;
    }

    public void setSubChartAttr(String subChartAttr) {
        this.subChartAttr = subChartAttr;
    }

    public int getSubChartIndex() {
        return subChartIndex;
    }

    public void setSubChartIndex(int subChartIndex) {
        this.subChartIndex = subChartIndex;
    }

    public ReadableMap getHtmlSource() {
        return htmlSource;
    }

    public void setHtmlSource(ReadableMap htmlSource) {
        this.htmlSource = htmlSource;
    }

    public void setEventData(JSONObject eventData) {
        this.eventData = eventData;
    }

    public JSONObject getEventData() {
        return eventData;
    }
}
