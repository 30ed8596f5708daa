/*
 * Base RecyclerView holder for report table cells: subclasses render a cell in onBindCell, which
 * the default bindCell calls with the cell alone, and they share text-style, gravity and size
 * helpers. A click goes from onClick, which reads the Cell tagged on the clicked view, to
 * createCellMessage, then to sendCellMessage. sendCellMessage adds the item view's window position
 * in DIP and emits "onSendCellMessage" through RCTEventEmitter, targeted by reactTag. The holder
 * keeps the reactTag set through setReactTag, and the listener that dispatchClick forwards to, as
 * state.
 */
package com.torverex.report.module.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.report.R;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellGrid;
import com.torverex.report.module.model.TableSpec;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.utils.ClickReporter;

import java.util.List;

public abstract class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private int reactTag;
  /**
   * Buffer reused by each addScreenOffset call for getLocationInWindow, with x at index 0 and y at
   * index 1.
   */
  private int[] screenLocation = new int[2];
  /**
   * Stays null until a subclass registers itself, and dispatchClick does nothing while it is null.
   */
  private View.OnClickListener clickListener = null;

  public CellHolder(View v) {
    super(v);
  }

  /**
   * The default ignores the grid; ImageCellHolder overrides this because it needs the cell's pixel
   * size.
   */
  public void bindCell(CellGrid grid, Cell cell) {
    onBindCell(cell);
  }

  public void onBindCell(Cell cell) {

  }

  /**
   * Returns -1 when the grid has no layout spec, and callers treat a negative result as "cannot
   * size yet". Sums entries from getColumn() up to, but not including, getColumn()+getColSpan(),
   * so an index past the list end throws. Example: sizes [100, 80, 60], column 1, span 2, with the
   * left and right paddings being 4 and 2: 80+60-4-2 = 134.
   */
  public static int sumColumnWidths(CellGrid grid, Cell cell) {
    TableSpec tableSpec = grid.getLayoutSpec();
    if(tableSpec == null) {
      return -1;
    }
    List<Integer> columnSizes = tableSpec.getColumnWidths();
    int startCol = cell.getColumn(), endCol = startCol + cell.getColSpan();
    int totalColWidth = 0;
    for(int col = startCol; col < endCol; ++col) {
      totalColWidth += columnSizes.get(col);
    }
    return totalColWidth - cell.getPaddingLeft() - cell.getPaddingRight();
  }

  /**
   * Works like sumColumnWidths but over row heights and the top and bottom paddings. Example:
   * heights [30, 40], row 0, span 2, paddings 3 and 5 give 70-3-5 = 62. Paddings larger than the
   * span give a negative result too.
   */
  public static int sumRowHeights(CellGrid grid, Cell cell) {
    TableSpec tableSpec = grid.getLayoutSpec();
    if(tableSpec == null) {
      return -1;
    }
    List<Integer> rowSizes = tableSpec.getRowHeights();
    int startRow = cell.getRow(), endRow = startRow + cell.getRowSpan();
    int totalRowHeight = 0;
    for(int row = startRow; row < endRow; ++row) {
      totalRowHeight += rowSizes.get(row);
    }
    return totalRowHeight - cell.getPaddingTop() - cell.getPaddingBottom();
  }

  public int getReactTag() {
    return reactTag;
  }

  /**
   * sendCellMessage uses this as the event target; it stays 0 until set.
   */
  public void setReactTag(int reactTag) {
    this.reactTag = reactTag;
  }

  /**
   * Unlike applyTextStyleNoSize, this also sets the paint's text size, and it returns quietly when
   * either argument is null. Italic is a -0.25 skew, and shadow is a radius-4 layer with no
   * offset, in the text colour.
   */
  protected void applyTextStyle(Paint paint, TextStyle ts) {
    if(paint == null || ts == null) {
      return;
    }
    paint.setTextSize(ts.getFontSize());
    paint.setFakeBoldText(ts.isBold());
    paint.setUnderlineText(ts.isUnderline());
    paint.setStrikeThruText(ts.isStrikethrough());
    if(ts.isItalic()) {
      paint.setTextSkewX(-0.25f);
    } else {
      paint.setTextSkewX(0);
    }
    if(ts.isShadow()) {
      paint.setShadowLayer(4, 0, 0, ts.getColor());
    } else {
      paint.clearShadowLayer();
    }
  }

  /**
   * Same as applyTextStyle except for size, for holders that set size through the view. Only paint
   * is null-checked, so ts must be non-null, and each shown caller checks it first.
   */
  protected void applyTextStyleNoSize(Paint paint, TextStyle ts) {
    if(paint == null) {
      return;
    }
    paint.setFakeBoldText(ts.isBold());
    paint.setUnderlineText(ts.isUnderline());
    paint.setStrikeThruText(ts.isStrikethrough());
    if(ts.isShadow()) {
      paint.setShadowLayer(4, 0, 0, ts.getColor());
    } else {
      paint.clearShadowLayer();
    }
    if(ts.isItalic()) {
      paint.setTextSkewX(-0.25f);
    } else {
      paint.setTextSkewX(0);
    }
  }

  /**
   * Null or unknown values fall back to left and top. Example: "right" with "middle" gives
   * CENTER_VERTICAL | RIGHT.
   */
  protected int getTextGravity(Cell cell) {
    String textAlignment = cell.getHorizontalAlign();
    String textVAlignment = cell.getVerticalAlign();
    int hAlignment = Gravity.LEFT;
    if(TextUtils.equals("center", textAlignment)) {
      hAlignment = Gravity.CENTER_HORIZONTAL;
    } else if(TextUtils.equals("right", textAlignment)) {
      hAlignment = Gravity.RIGHT;
    }
    int vAlignment = Gravity.TOP;
    if(TextUtils.equals("middle", textVAlignment)) {
      vAlignment = Gravity.CENTER_VERTICAL;
    } else if(TextUtils.equals("bottom", textVAlignment)) {
      vAlignment = Gravity.BOTTOM;
    }
    return vAlignment | hAlignment;
  }

  /**
   * The data map is empty; holders with a payload replace it with their own "data" map.
   */
  protected WritableMap createCellMessage(Cell cell) {
    WritableMap message = Arguments.createMap();
    message.putInt("column", cell.getColumn());
    message.putInt("row", cell.getRow());
    WritableMap data = Arguments.createMap();
    message.putMap("data", data);
    return message;
  }

  /**
   * The item view's context must be a ReactContext, or the cast throws.
   */
  protected void sendCellMessage(WritableMap message) {
    addScreenOffset(message);
    ((ReactContext) itemView.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(reactTag, "onSendCellMessage", message);
  }

  protected void setClickListener(View.OnClickListener onClickListener) {
    clickListener = onClickListener;
  }

  /**
   * Passes itemView, so onClick looks for the cell tag on the holder's root view.
   */
  public void dispatchClick() {
    if(clickListener != null) {
      clickListener.onClick(itemView);
    }
  }

  @Override
  public void onClick(View v) {
    // With no Cell tag, the click is dropped before any message is sent or reported.
    Cell cell = (Cell) v.getTag(R.id.view_tag_cell);
    if(cell == null) {
      return;
    }
    WritableMap message = createCellMessage(cell);
    sendCellMessage(message);
    ClickReporter.reportClick(v);
  }

  private void addScreenOffset(WritableMap message) {
    WritableMap screenOffset = Arguments.createMap();
    // Converts window pixels to DIP before they are put into the message.
    itemView.getLocationInWindow(screenLocation);
    screenOffset.putDouble("left", PixelUtil.toDIPFromPixel(screenLocation[0]));
    screenOffset.putDouble("top", PixelUtil.toDIPFromPixel(screenLocation[1]));
    message.putMap("screenOffset", screenOffset);
  }
}
