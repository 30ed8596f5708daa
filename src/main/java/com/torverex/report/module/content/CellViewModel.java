package com.torverex.report.module.content;

public class CellViewModel extends CellModel {

    private String label;       // main label
    private String subtitle;    // sub-title
    private String tooltip;     // tooltip

    /**
     * All flags start false, so a new model is neither enabled, editable nor selectable until set.
     */
    private boolean selectable;
    private boolean editable;
    private boolean hidden;
    private boolean enabled;
    private boolean focused;
    private boolean pressed;

    /**
     * Mode codes are 0 default, 1 view, 2 edit. Any other value makes all three isMode checks
     * false.
     */
    private int mode; // 0: default, 1: view, 2: edit
    private int rowIndex;
    private int columnIndex;
    /**
     * StyledTextRenderer overwrites this on each bind with the cell's icon visibility.
     */
    private boolean dirty;
    /** Set when the user edits the text. */
    private boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isModeView() {
        return this.mode == 1;
    }

    @Override
    public String toString() {
        // The string form is the label, which may be null.
        return label;
    }
}
