/*
 * Plain holder of a file widget's state, with no checks between fields. All three image sources
 * may be set at once, and nothing here decides which one shows. The count starts at zero.
 */
package com.torverex.report.module.content;

import android.graphics.drawable.Drawable;

/**
 * Content of a "file" widget: the image it shows (an image given as data, one it shows from a
 * path, or the user's pick, which is compressed before it shows), how many images are picked, and
 * its valid flag.
 */
public class FileData extends CellModel {
    private Drawable drawable;
    private String src;
    /**
     * Kept as a string, to be parsed where it is shown, as ImageSelectWidget.setImageURI does.
     */
    private String selectedImageUri;
    private int selectedImageNumber;
    /**
     * Starts true, so a freshly built model counts as valid until a setter says otherwise.
     */
    private boolean valid = true;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Shown as it is. */
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /** The user's pick, a file or content uri. */
    public String getSelectedImageUri() {
        return selectedImageUri;
    }

    public void setSelectedImageUri(String selectedImageUri) {
        this.selectedImageUri = selectedImageUri;
    }

    public int getSelectedImageNumber() {
        return selectedImageNumber;
    }

    public void setSelectedImageNumber(int selectedImageNumber) {
        this.selectedImageNumber = selectedImageNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
