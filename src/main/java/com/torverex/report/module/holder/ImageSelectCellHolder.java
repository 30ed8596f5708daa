/*
 * Binds an image-selection widget from FileData: text style, gravity, visibility, enabled state,
 * validity and selected count. With at most one image selected, the widget shows an image. A src
 * URI is used first; otherwise the selected local image is compressed into the upload directory
 * and the output decoded, or else the stored drawable is shown. With more than one image, the
 * widget shows text instead.
 */
package com.torverex.report.module.holder;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.torverex.base.Logger;
import com.torverex.base.resource.BarCodeDecoder;
import com.torverex.base.resource.FilePathUtils;
import com.torverex.base.resource.StringUtils;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.content.FileData;
import com.torverex.report.module.cell.ImageSelectWidget;

import java.io.File;

public class ImageSelectCellHolder extends CellHolder {
  private ImageSelectWidget imageSelector;

  public ImageSelectCellHolder(ImageSelectWidget imageSelector) {
    super(imageSelector);
    setClickListener(this);
    this.imageSelector = imageSelector;
  }

  @Override
  public void onBindCell(Cell cell) {
    // Includes the font size and returns quietly when the cell has no text style.
    applyTextStyle(imageSelector.getPaint(), cell.getTextStyle());
    applyTextGravity(cell);
    bindSelectState(cell);
  }

  /**
   * Horizontal rules match getTextGravity, but vertical alignment defaults to centre. Example:
   * null or "middle" gives CENTER_VERTICAL, "top" gives TOP.
   */
  private void applyTextGravity(Cell cell) {
    String textAlignment = cell.getHorizontalAlign();
    String textVAlignment = cell.getVerticalAlign();
    int hAlignment = Gravity.LEFT;
    if(TextUtils.equals("center", textAlignment)) {
      hAlignment = Gravity.CENTER_HORIZONTAL;
    } else if(TextUtils.equals("right", textAlignment)) {
      hAlignment = Gravity.RIGHT;
    }

    int vAlignment = Gravity.CENTER_VERTICAL;
    if(TextUtils.equals(textVAlignment, "bottom")) {
      vAlignment = Gravity.BOTTOM;
    } else if(TextUtils.equals(textVAlignment, "top")) {
      vAlignment = Gravity.TOP;
    }
    imageSelector.setTextGravity(vAlignment | hAlignment);
  }

  private void bindSelectState(Cell cell) {
    FileData data = (FileData) cell.getContent();
    imageSelector.setVisibility(data.isWidgetVisible() ? View.VISIBLE : View.GONE);
    imageSelector.setEnabled(data.isWidgetEnabled());
    imageSelector.setSelectedCount(data.getSelectedImageNumber());
    // A count of zero also takes the image branch.
    if(data.getSelectedImageNumber() <= 1) {
      imageSelector.setImageVisible(true);
      imageSelector.setTextVisible(false);
      String src = data.getSrc();
      // A src wins. Otherwise the selected image is compressed, or the stored drawable is used.
      if(StringUtils.isNotEmpty(src)) {
        imageSelector.setImageURI(src);
      } else {
        loadImage(data);
      }
    } else {
      imageSelector.setImageVisible(false);
      imageSelector.setTextVisible(true);
    }
    // Applied on both branches.
    imageSelector.setValid(data.isValid());
  }

  private void loadImage(FileData data) {
    String imgPath = data.getSelectedImageUri();
    Drawable drawable = data.getDrawable();
    if(StringUtils.isNotEmpty(imgPath)) {
      // The compressed output is written here, and the directory is created if missing; the result
      // of mkdirs is not checked.
      String uploadPath = FilePathUtils.getUploadDir(imageSelector.getContext());
      // mk dir if not exist
      File dir = new File(uploadPath);
      if(!dir.exists()) {
        dir.mkdirs();
      }
      Uri imgUri = Uri.parse(imgPath);
      // content URIs are turned into file URIs before compression; other schemes are passed as
      // they are.
      if(ContentResolver.SCHEME_CONTENT.equals(imgUri.getScheme())) {
        imgUri = FilePathUtils.getFileUri(imageSelector.getContext(), imgUri);
      }

      BarCodeDecoder.compressImage(imageSelector.getContext(), imgUri, uploadPath, new BarCodeDecoder.DecodeCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCompressed(File outFile) {
          // The decoded bitmap is not saved in FileData, so each bind compresses the image again.
          imageSelector.setSelectedBitmap(BitmapFactory.decodeFile(outFile.getPath()));
        }

        @Override
        public void onError(Throwable e) {
          // Errors are only logged, and the widget keeps its previous image.
          Logger.log("FileWidgetHolder", "image compress error: " + e.getMessage());
        }
      });
    } else {
      if(drawable != null) {
        imageSelector.setImageDrawable(drawable);
      } else {// clear prev drawable
        imageSelector.setImageDrawable(null);
      }
    }
  }

}
