/*
 * Binds an input cell from InputData: style, gravity, text, watermark, visibility, enabled state
 * and validity.
 */
package com.torverex.report.module.holder;

import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.InputData;
import com.torverex.report.module.cell.IconTextCell;

/**
 * 输入框 view holder
 */
public class InputCellHolder extends CellHolder {
  private IconTextCell inputView;

  public InputCellHolder(IconTextCell editText) {
    super(editText);
    setClickListener(this);
    inputView = editText;
  }

  @Override
  public void onBindCell(Cell cell) {
    // inputView is set only in the constructor, so this is null only when built with a null view.
    if(inputView == null) {
      return;
    }
    applyCellStyle(cell);
    InputData inputData = (InputData) cell.getContent();
    inputView.setViewText(inputData.getText());

    inputView.setWatermark(inputData.getWatermark());
    // Takes the inverse of the visible flag.
    inputView.setViewInvisible(!inputData.isWidgetVisible());
    inputView.setEnabled(inputData.isWidgetEnabled());
    inputView.setValid(inputData.isValid());
  }

  private void applyCellStyle(Cell cell) {
    inputView.setTextGravity(getTextGravity(cell));
    TextStyle ts = cell.getTextStyle();
    if(ts != null) {
      inputView.setTextSize((int) ts.getFontSize());
      inputView.setTextColor(ts.getColor());
      applyTextStyleNoSize(inputView.getPaint(), ts);
    }
  }
}
