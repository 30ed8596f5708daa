/*
 * A plain holder with no checks: isSelected reads the flag that setChecked writes, and the label
 * may be null.
 */
package com.torverex.common.item;

/** One option of a button group: its label and whether it is chosen. */
public class CellItem {
    private String label;
    private boolean checked;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
