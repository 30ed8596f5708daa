/*
 * Binds a checkbox from CheckBoxData and reports changes back. onCheckedChanged writes the new
 * state into the last bound cell's content, then sends column, row and isSelected through
 * sendCellMessage.
 */
package com.torverex.report.module.holder;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torverex.checkbox.CheckBoxView;
import com.torverex.checkbox.DataChangeListener;
import com.torverex.base.resource.StringUtils;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.CheckBoxData;

public class CheckBoxCellHolder extends CellHolder implements DataChangeListener {
  private CheckBoxView checkBox;
  /**
   * Last bound cell; before the first bind it is null and change events are ignored.
   */
  private Cell currentCell;

  public CheckBoxCellHolder(CheckBoxView checkBoxView) {
    super(checkBoxView);
    checkBox = checkBoxView;
    checkBox.setDataChangeListener(this);
  }

  @Override
  public void onBindCell(Cell cell) {
    this.currentCell = cell;
    applyCellStyle(cell);
    CheckBoxData checkBoxData = (CheckBoxData) cell.getContent();
    checkBox.setChecked(checkBoxData.isChecked());
    checkBox.setEnabled(checkBoxData.isWidgetEnabled());

    checkBox.setVisibility(checkBoxData.isWidgetVisible() ? View.VISIBLE : View.GONE);
    String text = checkBoxData.getText();
    TextStyle ts = cell.getTextStyle();
    // Same trailing-space rule as the button holder: a space is added only for italic, non-empty
    // text.
    if(ts != null && ts.isItalic() && StringUtils.isNotEmpty(text)) {
      text += " ";
    }
    checkBox.setText(text);
  }

  private void applyCellStyle(Cell cell) {
    checkBox.setGravity(getTextGravity(cell));
    TextStyle ts = cell.getTextStyle();
    if(ts != null) {
      checkBox.setTextSize((int) ts.getFontSize());
      checkBox.setTextColor(ts.getColor());
      applyTextStyleNoSize(checkBox.getPaint(), ts);
    }
  }

  @Override
  public void onCheckedChanged(boolean isChecked) {
    if(currentCell == null) {
      return;
    }
    CheckBoxData checkBoxData = (CheckBoxData) currentCell.getContent();
    // The content is updated before the message goes out, so a later rebind shows the user's
    // choice.
    checkBoxData.setChecked(isChecked);

    WritableMap data = Arguments.createMap();
    data.putBoolean("isSelected", isChecked);
    // Built by hand with the same column, row and data keys that createCellMessage uses.
    WritableMap message = Arguments.createMap();
    message.putInt("column", currentCell.getColumn());
    message.putInt("row", currentCell.getRow());
    message.putMap("data", data);
    sendCellMessage(message);
  }
}
