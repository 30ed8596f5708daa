/*
 * A holder whose bind leaves its view untouched, whatever the cell holds.
 */
package com.torverex.report.module.holder;

import android.view.View;

import com.torverex.report.module.model.Cell;

public class EmptyRenderer extends CellHolder {


    public EmptyRenderer(View view) {
        super(view);
    }

    @Override
    public void onBindCell(Cell cell) {
    }
}
