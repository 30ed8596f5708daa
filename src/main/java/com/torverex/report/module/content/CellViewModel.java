package com.torverex.report.module.content;

/**
 * Content of a "text" widget: its text and shown text, watermark, font size and colour, its input
 * kind (multiline, password or number, with decimal and negative numbers allowed or not), input
 * mode and valid flag.
 */
public class CellViewModel extends CellModel {

    private String text;
    private String showText;
    private String watermark;

    /**
     * All flags start false, so a new model is neither valid, a password nor multiline until set.
     */
    private boolean multiline;
    private boolean password;
    private boolean number;
    private boolean valid;
    private boolean allowDecimal;
    private boolean allowNegative;

    /**
     * Mode codes are 0 default, 1 view, 2 edit. Any other value makes all three isMode checks
     * false.
     */
    private int mode; // 0: default, 1: view, 2: edit
    private int fontSize;
    private int color;
    /**
     * StyledTextRenderer sets this on each bind from the cell's icon visibility.
     */
    private boolean iconVisible;
    /** Set when the user edits the text. */
    private boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isAllowDecimal() {
        return allowDecimal;
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public boolean isAllowNegative() {
        return allowNegative;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isModeDefault() {
        return this.mode == 0;
    }

    public boolean isModeEdit() {
        return this.mode == 2;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isModeView() {
        return this.mode == 1;
    }

    @Override
    public String toString() {
        // The string form is the text, which may be null.
        return text;
    }
}
