package com.torverex.report.module.content;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

/**
 * Holds a text entry's fields with no validation. props and extra keep references to the map and
 * JSON object that were passed in.
 */
public class TextCell extends CellContent {

    private String label;
    private String value;
    private String hint; //提示文字
    private String key; //关键字
    private boolean checked; //是否选中

    private String tag;
    private int order;
    private ReadableMap props;
    private JSONObject extra;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ReadableMap getProps() {
        return props;
    }

    public void setProps(ReadableMap props) {
        this.props = props;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public JSONObject getExtra() {
        return extra;
    }
}
