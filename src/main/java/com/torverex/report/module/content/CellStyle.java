package com.torverex.report.module.content;

import com.torverex.common.item.CellItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a "buttongroup" widget: its options and which are checked, single or multiple choice
 * (with a choose-all item and its key), the layout of the options, and the valid flag.
 */
public class CellStyle extends CellModel {

    private boolean adaptive;
    private int columnsInRow;
    private boolean multiselect;

    private boolean hasChosenAll;
    private int chosenAllKey;
    /**
     * Starts as an empty list. setItems stores the given list as passed, including null.
     */
    private List<CellItem> items = new ArrayList<>();

    private boolean valid = true;
    private boolean validChanged;
    private boolean allowBlank;


    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public int getColumnsInRow() {
        return columnsInRow;
    }

    public void setColumnsInRow(int columnsInRow) {
        this.columnsInRow = columnsInRow;
    }

    public boolean isMultiselect() {
        return multiselect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    public boolean hasChosenAll() {
        return hasChosenAll;
    }

    public void setHasChosenAll(boolean hasChosenAll) {
        this.hasChosenAll = hasChosenAll;
    }

    public void setChosenAllKey(int chosenAllKey) {
        this.chosenAllKey = chosenAllKey;
    }

    public int getChosenAllKey() {
        return chosenAllKey;
    }

    public List<CellItem> getItems() {
        return items;
    }

    public void setItems(List<CellItem> items) {
        this.items = items;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        // validChanged reflects only the latest setValid call. Setting the same value again clears
        // it.
        validChanged = this.valid != valid;
        this.valid = valid;
    }

    public boolean isValidChanged() {
        return validChanged;
    }

    public boolean isAllowBlank() {
        return allowBlank;
    }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }
}
