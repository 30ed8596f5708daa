package com.torverex.report.module.holder;

import android.graphics.Bitmap;

import com.torverex.button.ButtonView;
import com.torverex.base.callback.Callback2;
import com.torverex.base.resource.BarCodeDecoder;
import com.torverex.base.resource.StringUtils;
import com.torverex.report.R;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.ImageCell;

/**
 * Registers itself as the click listener so dispatchClick reaches onClick.
 */
public class ButtonCellHolder extends CellHolder {
  private ButtonView buttonView;

  public ButtonCellHolder(ButtonView button) {
    super(button);
    setClickListener(this);
    buttonView = button;
  }

  @Override
  public void onBindCell(Cell cell) {
    applyCellStyle(cell);
    ImageCell cellText = (ImageCell) cell.getContent();
    buttonView.setWidgetVisible(cellText.isWidgetVisible());

    TextStyle ts = cell.getTextStyle();
    if(ts != null && ts.isItalic() && StringUtils.isNotEmpty(cellText.getText())) {
      buttonView.setText(cellText.getText() + " ");
    } else {
      buttonView.setText(cellText.getText());
    }
    // These run after applyCellStyle, so this size and colour override the ones taken from the
    // text style.
    buttonView.setTextSize(cellText.getFontSize());
    buttonView.setTextColor(cellText.getTextColor());
    Bitmap bitmap = cellText.getBitmap();
    String src = cellText.getIconData();
    String imgUrl = cellText.getIconSrc();
    // Icon priority: a cached bitmap, then a base64 image decoded from its data, then a URL from
    // its src; otherwise the icon is cleared. A decoded bitmap is stored in the cell so a later
    // bind skips decoding.
    if(bitmap == null) {
      if(StringUtils.isNotEmpty(src)) {
        bitmap = decodeIconBitmap(src);
        setIconBitmap(cellText, bitmap);
      } else if(StringUtils.isNotEmpty(imgUrl)) {
        loadIconFromUrl(cellText, imgUrl);
      } else {
        setIconBitmap(cellText, null);
      }
    } else {
      setIconBitmap(cellText, bitmap);
    }

    buttonView.setNormalBackgroundColor(cellText.getNormalBackgroundColor());
    buttonView.setPressBackgroundColor(cellText.getPressBackgroundColor());
    buttonView.setEnabled(cellText.isWidgetEnabled());
  }

  private Bitmap decodeIconBitmap(String src) {
    // when the source has a prefix ending in a comma, only the part after it is decoded
    Bitmap bitmap;
    int dataIndex = src.indexOf(",");
    // A comma at index 0 or as the last character decodes the whole string.
    if(dataIndex > 0 && dataIndex < src.length() - 1) {
      bitmap = BarCodeDecoder.decodeBase64Bitmap(src.substring(dataIndex + 1, src.length()));
    } else {
      bitmap = BarCodeDecoder.decodeBase64Bitmap(src);
    }
    return bitmap;
  }

  private void setIconBitmap(ImageCell cellText, Bitmap bitmap) {
    buttonView.setIcon(bitmap);
    cellText.setBitmap(bitmap);
  }

  /**
   * A load that ends after the button was bound to another cell fills only its own cell.
   */
  private void setLoadedIcon(ImageCell imageCell, Bitmap bitmap) {
    Cell shown = (Cell) buttonView.getTag(R.id.view_tag_cell);
    if(shown != null && shown.getContent() == imageCell) {
      setIconBitmap(imageCell, bitmap);
    } else {
      imageCell.setBitmap(bitmap);
    }
  }

  /**
   * Clears the old icon first so a recycled button does not show the previous cell's icon while
   * loading. The load starts from a posted Runnable. On failure, null is stored.
   */
  private void loadIconFromUrl(final ImageCell imageCell, final String url) {
    buttonView.resetIcon();
    buttonView.post(new Runnable() {
      @Override
      public void run() {
        BarCodeDecoder.loadBitmapAsync(url, new Callback2<Bitmap>() {
          @Override
          public void onSuccess(Bitmap bitmap) {
            setLoadedIcon(imageCell, bitmap);
          }

          @Override
          public void onFailure() {
            setLoadedIcon(imageCell, null);
          }
        });
      }
    });
  }

  private void applyCellStyle(Cell cell) {
    buttonView.setGravity(getTextGravity(cell));
    TextStyle ts = cell.getTextStyle();
    if(ts != null) {
      buttonView.setTextSize((int) ts.getFontSize());
      buttonView.setTextColor(ts.getColor());
      applyTextStyleNoSize(buttonView.getPaint(), ts);
    }
  }
}
