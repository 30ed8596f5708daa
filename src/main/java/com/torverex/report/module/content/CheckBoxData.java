/*
 * Plain mutable holder with no checks. The label may be null, and the flag and numbers start at
 * false and zero until they are set.
 */
package com.torverex.report.module.content;

/** Content of a "checkbox" widget: its label, its state, and the label's font size and colour. */
public class CheckBoxData extends CellModel {
    private String text;
    private boolean checked;
    private int fontSize;
    private int color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
