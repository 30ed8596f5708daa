/*
 * Binds a photo cell, a DrawableCell, from a fastjson object, copying its data, src and layout
 * strings; it skips the shared widget flags.
 */
package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.content.DrawableCell;
import com.torverex.report.module.content.CellContent;

public class PhotoBinder implements Binder {

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindPhoto((DrawableCell) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newPhoto(text);
    }

    public DrawableCell newPhoto(String param) {
        // The text passed to createModel goes straight to the DrawableCell constructor.
        return new DrawableCell(param);
    }

    public void bindPhoto(DrawableCell drawableCell, Object argument) {
        JSONObject json = (JSONObject) argument;
        // A null argument leaves the cell unchanged.
        if (json == null){
            return;
        }
        drawableCell.setData(json.getString("data"));
        drawableCell.setSrc(json.getString("src"));
        drawableCell.setLayout(json.getString("layout"));
    }
}
