/*
 * Binds a check group from CellStyle content: items, selection mode, validity, layout and blank
 * rules. It then calls refreshItems after every setter has run. When an item is checked, the
 * holder sends its index, its selected state and the view's needRefresh flag for the last bound
 * cell.
 */
package com.torverex.report.module.holder;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torverex.checkgroup.CheckGroupView;
import com.torverex.checkgroup.OnItemCheckedListener;
import com.torverex.common.item.CellItem;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.CellStyle;

public class CheckGroupCellHolder extends CellHolder implements OnItemCheckedListener {
  private CheckGroupView checkGroup;
  /**
   * Set on every bind; onItemChecked reads it without a null check.
   */
  private Cell currentCell;

  public CheckGroupCellHolder(CheckGroupView checkGroupView) {
    super(checkGroupView);
    checkGroup = checkGroupView;
    checkGroup.setOnItemCheckedListener(this);
  }

  @Override
  public void onBindCell(Cell cell) {
    this.currentCell = cell;
    applyCellStyle(cell);
    CellStyle cellStyle = (CellStyle) cell.getContent();
    checkGroup.setVisibility(cellStyle.isWidgetVisible() ? View.VISIBLE : View.GONE);
    checkGroup.setEnabled(cellStyle.isWidgetEnabled());
    checkGroup.setItems(cellStyle.getItems());
    checkGroup.setSelectionMode(cellStyle.isMultiselect(), cellStyle.hasChosenAll());
    checkGroup.setValid(cellStyle.isValid());
    checkGroup.setIsValidChanged(cellStyle.isValidChanged());
    checkGroup.setAdaptive(cellStyle.isAdaptive());
    checkGroup.setColumnsInRow(cellStyle.getColumnsInRow());
    checkGroup.setIsAllowBlank(cellStyle.isAllowBlank());
    // Runs last, so the refresh sees every value set above.
    checkGroup.refreshItems();
  }

  private void applyCellStyle(Cell cell) {
    checkGroup.setGravity(getTextGravity(cell));
    TextStyle ts = cell.getTextStyle();
    if(ts != null) {
      // Unlike the other holders, the font size is passed here without an int cast.
      checkGroup.setTextSize(ts.getFontSize());
      checkGroup.setTextColor(ts.getColor());
      applyTextStyleNoSize(checkGroup.getTextPaint(), ts);
    }
  }

  /**
   * A checkedIndex of -1 is the choose-all item, so the index is the bound cell's choose-all key
   * instead. Requires an earlier bind, since currentCell is dereferenced without a check.
   */
  @Override
  public void onItemChecked(View view, CellItem itemCheckBox, int checkedIndex) {
    int index = checkedIndex;
    if(index == -1) {
      CellStyle cellStyle = (CellStyle) currentCell.getContent();
      index = cellStyle.getChosenAllKey();
    }

    WritableMap data = Arguments.createMap();
    data.putInt("index", index);
    data.putBoolean("isSelected", itemCheckBox.isSelected());
    // Read from the view when the event is sent, not taken from the bound content.
    data.putBoolean("needRefresh", checkGroup.needRefresh());
    // The empty data map from createCellMessage is replaced with this event's payload.
    WritableMap message = createCellMessage(currentCell);
    message.putMap("data", data);
    sendCellMessage(message);
  }
}
