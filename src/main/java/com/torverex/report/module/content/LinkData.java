/*
 * Both fields are final and there are no setters, so a LinkData is not changed through this class.
 * The list is kept as passed, not copied.
 */
package com.torverex.report.module.content;

import java.util.List;

/**
 * Content of a "bias" cell, a diagonal header: the texts of its regions, and whether the lines run
 * from the top-left corner (a back slash) or from the bottom-left one.
 */
public class LinkData extends CellContent {
    private final boolean backSlash;
    private final List<String> data;

    public LinkData(boolean backSlash, List<String> data) {
        this.backSlash = backSlash;
        this.data = data;
    }

    public boolean getBackSlash() {
        return backSlash;
    }

    public List<String> getData() {
        return data;
    }
}
