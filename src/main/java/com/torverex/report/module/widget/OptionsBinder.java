/*
 * Binds a choice list, a CellStyle, from a fastjson object: layout, selection mode, select-all
 * settings, validity and a list of CellItem options built from "texts". After building the options
 * it marks the chosen ones from "value", which is read as an index array in multi-select mode and
 * as one index otherwise.
 */
package com.torverex.report.module.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.PropUtils;
import com.torverex.common.item.CellItem;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.CellStyle;
import com.torverex.report.module.content.CellContent;

import java.util.ArrayList;
import java.util.List;

public class OptionsBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(CellModel model, Object argument) {
        bindOptions((CellStyle) model, argument);
    }

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindOptions((CellStyle) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newOptions(text);
    }

    public CellStyle newOptions(String text) {
        return new CellStyle();
    }

    public void bindOptions(CellStyle style, Object argument) {
        super.bindModel(style, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        style.setAdaptive(json.getBooleanValue("adaptive"));
        style.setColumnsInRow(json.getIntValue("columnsInRow"));
        // Multiple choice decides below whether "value" is read as an array of indices or as a
        // single index.
        style.setMultiselect(json.getBooleanValue("isMultiselect"));
        style.setHasChosenAll(json.getBooleanValue("hasChosenAll"));
        // An absent select-all key is stored as -1.
        style.setChosenAllKey(PropUtils.getInt(json, "chosenAllKey", -1));
        // Validity here uses the two-argument getter with no true default, unlike allowBlank on
        // the next line.
        style.setValid(PropUtils.getBoolean(json, "valid"));
        style.setAllowBlank(PropUtils.getBoolean(json, "allowBlank", true));

        JSONArray items = json.getJSONArray("texts");
        List<CellItem> holder = new ArrayList<>();
        // The new list is attached before it is filled, so the style holds every item added below,
        // and each call replaces the earlier items.
        style.setItems(holder);
        int length = (items == null) ? 0 : items.size();
        for (int i = 0; i < length; i++) {
            String option = items.getString(i);
            CellItem item = new CellItem();
            item.setLabel(option);
            holder.add(item);
        }

        // 可复选
        if (style.isMultiselect()) {
            JSONArray checks = json.getJSONArray("value");
            length = (checks == null) ? 0 : checks.size();
            for (int j = 0; j < length; j++) {
                Integer check = checks.getInteger(j);
                // Null, negative or out-of-range indices are skipped; with three options, [0, 5,
                // 2] checks items 0 and 2. A duplicate index just checks the same item again.
                if (check != null && check >= 0 && check < holder.size()) {
                    holder.get(check).setChecked(true);
                }
            }
        }
        // 单选
        else{
            // A missing single value gives -1, which checks nothing.
            int checked = PropUtils.getInt(json, "value", -1);
            if(checked >= 0 && checked < holder.size()){
                holder.get(checked).setChecked(true);
            }
        }
    }
}
