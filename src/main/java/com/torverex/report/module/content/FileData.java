package com.torverex.report.module.content;

import android.graphics.drawable.Drawable;

/**
 * Content of a "file" widget: the image it shows (an image given as data, one it shows from a
 * path, or the user's pick, which is compressed before it shows), how many images are picked, and
 * its valid flag.
 */
public class FileData extends CellModel {
    private Drawable drawable;
    private String localPath;
    private String imagePath;
    private int selectedCount;
    private boolean valid = true;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Shown as it is. */
    public String getLocalPath() {
        return localPath;
    }

    public void setSrc(String src) {
        this.localPath = src;
    }

    /** The user's pick, a file or content uri. */
    public String getImagePath() {
        return imagePath;
    }

    public void setSelectedImageUri(String uri) {
        this.imagePath = uri;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedImageNumber(int count) {
        this.selectedCount = count;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
