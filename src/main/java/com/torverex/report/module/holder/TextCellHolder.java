/*
 * Binds a TextWidget from LinkData and the cell's text style, then invalidates it to redraw.
 */
package com.torverex.report.module.holder;

import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.LinkData;
import com.torverex.report.module.cell.TextWidget;

public class TextCellHolder extends CellHolder {

  private TextWidget textView;

  public TextCellHolder(TextWidget tv) {
    super(tv);
    textView = tv;
  }

  @Override
  public void onBindCell(Cell cell) {
    // The style is used without a null check, and with neither bold nor italic set no style method
    // is called.
    TextStyle ts = cell.getTextStyle();
    LinkData text = (LinkData) cell.getContent();
    textView.setTextSize(ts.getFontSize());
    textView.setBackSlash(text.getBackSlash());
    textView.setData(text.getData());
    textView.setTextColor(ts.getColor());
    if(ts.isItalic() && ts.isBold()) {
      textView.setBoldItalicStyle();
    } else if(ts.isItalic()) {
      textView.setItalicStyle();
    } else if(ts.isBold()) {
      textView.setBoldStyle();
    }
    textView.invalidate();
  }

}
