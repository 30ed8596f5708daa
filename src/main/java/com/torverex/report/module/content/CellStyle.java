package com.torverex.report.module.content;

import com.torverex.common.item.CellItem;

import java.util.ArrayList;
import java.util.List;

public class CellStyle extends CellModel {

    private boolean wrap;
    private int maxLines;
    private boolean bold;

    private boolean italic;
    private int gravity;
    /**
     * Starts as an empty list. setItems stores the given list as passed, including null.
     */
    private List<CellItem> items = new ArrayList<>();

    private boolean visible = true;
    private boolean changed;
    private boolean frozen;


    public boolean getWrap() {
        return wrap;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public List<CellItem> getItems() {
        return items;
    }

    public void setItems(List<CellItem> items) {
        this.items = items;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // changed reflects only the latest setVisible call. Setting the same value again clears
        // it.
        changed = this.visible != visible;
        this.visible = visible;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
