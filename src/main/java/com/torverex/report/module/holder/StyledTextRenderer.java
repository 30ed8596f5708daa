/*
 * Binds a text-widget cell to an EditTextCell: it applies the cell's text gravity and, when
 * present, its text style to the view, its paint and its show-text paint, then records the cell's
 * react tag, column and row on the view and hands it the cell's CellViewModel.
 */
package com.torverex.report.module.holder;

import android.text.TextPaint;

import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.CellViewModel;
import com.torverex.report.module.cell.EditTextCell;

public class StyledTextRenderer extends CellHolder {

    private EditTextCell view;

    public StyledTextRenderer(EditTextCell view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onBindCell(Cell cell) {
        // The bind does nothing when the view is null.
        if (view == null) {
            return;
        }
        applyTextStyle(cell);
        view.setCellPosition(getReactTag(), cell.getColumn(), cell.getRow());
        CellViewModel model = (CellViewModel) cell.getContent();
        // On every bind, the cell's icon visibility is copied into the model before the model goes
        // to the view.
        model.setIconVisible(cell.isIconVisible());
        view.setViewModel(model);
    }

    private void applyTextStyle(Cell cell) {
        view.setTextGravity(getTextGravity(cell));
        TextStyle textStyle = cell.getTextStyle();
        // With no text style, the size, colour and paints keep whatever the view held before.
        if (textStyle != null) {
            view.setTextSize((int)textStyle.getFontSize());
            view.setTextColor(textStyle.getColor());

            TextPaint paint = view.getPaint();
            applyTextStyleNoSize(paint, textStyle);
            TextPaint showTextPaint = view.getShowTextPaint();
            applyTextStyleNoSize(showTextPaint, textStyle);
        }
    }
}
