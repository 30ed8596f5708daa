/*
 * Generic over the content type, so bindModel receives the content already typed, while
 * createModel builds it from the cell's text as the base type.
 */
package com.torverex.report.module.widget;

import com.torverex.report.module.content.CellContent;

/**
 * Builds the content of one kind of cell from its JSON value: createModel gives the empty content,
 * bindModel fills it from the value (a fastjson object).
 */
public interface Binder<T extends CellContent> {
    CellContent createModel(String text);

    void bindModel(T content, Object argument);
}
