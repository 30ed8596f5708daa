/*
 * Base model of every widget cell. Subclasses add the fields of their own widget, and the factory
 * creates a bare instance carrying only the type when no binder handles that type.
 */
package com.torverex.report.module.content;

/**
 * Content of a widget cell. Besides its own fields each widget has a type (the JSON "type", which
 * picks the holder) and the visible and enabled flags that every widget shares.
 */
public class CellModel extends CellContent {
    private String widgetType = "";
    private boolean widgetVisible = true;
    private boolean widgetEnabled = true;

    /** Never null: the view type is switched on it. */
    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        // A null type becomes empty, so the getter's non-null promise holds even when the JSON has
        // no type.
        this.widgetType = widgetType == null ? "" : widgetType;
    }

    public boolean isWidgetVisible() {
        return widgetVisible;
    }

    public void setWidgetVisible(boolean widgetVisible) {
        this.widgetVisible = widgetVisible;
    }

    public boolean isWidgetEnabled() {
        return widgetEnabled;
    }

    public void setWidgetEnabled(boolean widgetEnabled) {
        this.widgetEnabled = widgetEnabled;
    }
}
