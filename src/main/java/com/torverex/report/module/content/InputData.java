/*
 * Plain holder that the factory builds through one InputBinder for three widget types; the widget
 * type on the base class tells them apart. Text and watermark start null and valid starts true.
 */
package com.torverex.report.module.content;

/** Content of a "datetime", "scan" or "combo" widget: its value, watermark and valid flag. */
public class InputData extends CellModel {
    private String text;
    private String watermark;
    private boolean valid = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
