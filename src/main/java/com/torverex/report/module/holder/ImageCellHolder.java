/*
 * Renders image cells in a Fresco SimpleDraweeView. bindCell first sums the spanned column widths
 * and row heights, and skips the bind when either is negative. "webimage" cells show a URI, fitted
 * to the cell bounds. "image" cells are centred and use a cached drawable, an async decode of
 * their data, or an async network load of their src. Only the decoded drawable is cached back into
 * the cell.
 */
package com.torverex.report.module.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torverex.base.Logger;
import com.torverex.base.callback.Callback2;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellGrid;
import com.torverex.report.module.content.DrawableCell;
import com.torverex.report.module.utils.DrawableUtils;

public class ImageCellHolder extends CellHolder {
  private SimpleDraweeView imageView;
  /**
   * Pixel size from the last bind, passed to the async loaders as the target size.
   */
  private int cellWidth = 0, cellHeight = 0;

  public ImageCellHolder(SimpleDraweeView iv) {
    super(iv);
    setClickListener(this);
    imageView = iv;
  }

  @Override
  public void bindCell(CellGrid grid, Cell cell) {
    cellWidth = sumColumnWidths(grid, cell);
    cellHeight = sumRowHeights(grid, cell);

    // With no layout spec, or paddings larger than the span, nothing is bound and the view keeps
    // its earlier image.
    if(cellWidth < 0 || cellHeight < 0) {
      return;
    }
    final DrawableCell cellText = (DrawableCell) cell.getContent();
    String type = cellText.getType();
    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
    // "webimage" shows the URI in its data. "image" first clears the old drawable, then loads its
    // src when it is non-empty, or else its data. Other types leave the view untouched.
    if("webimage".equals(type)) {
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
      showImageUri(cellText);
    } else if("image".equals(type)) {
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
      imageView.setImageDrawable(null);
      if(TextUtils.isEmpty(cellText.getSrc())) {
        loadDrawable(cellText);
      } else {
        loadNetworkImage(cellText);
      }
    }
  }

  private void loadDrawable(final DrawableCell cellText) {
    if(cellText.getDrawable() != null) {
      imageView.setImageDrawable(cellText.getDrawable());
      return;
    }
    // A successful decode is stored in the cell, so later binds take the early return above; a
    // failure leaves the image cleared by bindCell.
    DrawableUtils.loadResizedImageAsync(cellText.getData(), cellText.getLayout(), cellWidth, cellHeight, new Callback2<Drawable>() {
      @Override
      public void onSuccess(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        cellText.setDrawable(drawable);
      }

      @Override
      public void onFailure() {

      }
    });
  }

  private void loadNetworkImage(DrawableCell cellText) {
    // A network result is not stored in the cell, so every bind loads it again; a failure clears
    // the view.
    DrawableUtils.loadScaledImageAsync(cellText.getSrc(), cellText.getLayout(), cellWidth, cellHeight, new Callback2<Drawable>() {
      @Override
      public void onSuccess(Drawable drawable) {
        imageView.setImageDrawable(drawable);
      }

      @Override
      public void onFailure() {
        imageView.setImageDrawable(null);
      }
    });
  }

  private void showImageUri(DrawableCell drawableCell) {
    String url = drawableCell.getData();
    // Any exception from setImageURI is logged with the URL and not rethrown.
    try {
      imageView.setImageURI(url);
    } catch(Exception e) {
      Logger.log("error in show image " + url);
    }
  }
}
