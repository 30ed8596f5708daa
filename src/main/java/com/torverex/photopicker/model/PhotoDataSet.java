/*
 * Holds the picker's image list, built once from MediaStore cursors, and the current selection.
 * create reads the thumbnail cursor into a map keyed by image id, then builds one PhotoItem per
 * image row with its content uri and any thumbnail path. setSingleSelection and setSelectedItems
 * only store settings; build applies them, so it must follow them. After that, toggle changes the
 * selection on each tap. The selection holds items from this set and matches them by object
 * identity.
 */
package com.torverex.photopicker.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images, newest first as the query gives them, with their thumbnails and the
 * selection (one image, or several).
 */
public class PhotoDataSet {
    private final List<PhotoItem> items = new ArrayList<>();
    private final List<PhotoItem> selected = new ArrayList<>();
    private List<PhotoItem> preselected;
    private boolean singleSelection;

    /** Reads both cursors now; the thumbnail cursor may be null and is closed by the caller. */
    public static PhotoDataSet create(Cursor imageCursor, Cursor thumbnailCursor) {
        // Maps image id to thumbnail path; a second thumbnail row for the same image replaces the
        // first.
        Map<Long, String> thumbnails = new HashMap<>();
        if (thumbnailCursor != null) {
            int idColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            while (thumbnailCursor.moveToNext()) {
                thumbnails.put(thumbnailCursor.getLong(idColumn), thumbnailCursor.getString(dataColumn));
            }
        }
        PhotoDataSet dataSet = new PhotoDataSet();
        if (imageCursor != null) {
            int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
            // Rewinds the cursor, so one that has already been read is read again from its first
            // row.
            imageCursor.moveToPosition(-1);
            while (imageCursor.moveToNext()) {
                PhotoItem item = new PhotoItem();
                item.setId(imageCursor.getLong(idColumn));
                item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId()).toString());
                item.setThumbnail(thumbnails.get(item.getId()));
                dataSet.items.add(item);
            }
        }
        return dataSet;
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setSelectedItems(List<PhotoItem> preselected) {
        this.preselected = preselected;
    }

    /** Marks the preselected images: by id, or by uri when the id is not known. */
    public PhotoDataSet build() {
        selected.clear();
        if (preselected != null) {
            for (PhotoItem wanted : preselected) {
                for (PhotoItem item : items) {
                    if (item.getId() == wanted.getId() || (wanted.getUri() != null && wanted.getUri().equals(item.getUri()))) {
                        // In single selection each match replaces the previous one, so the last
                        // preselected item found wins.
                        if (singleSelection) {
                            selected.clear();
                        }
                        selected.add(item);
                        // Stops at the first matching item for this wanted entry.
                        break;
                    }
                }
            }
        }
        return this;
    }

    public int size() {
        return items.size();
    }

    public PhotoItem get(int position) {
        return items.get(position);
    }

    public boolean isSelected(PhotoItem item) {
        return selected.contains(item);
    }

    /** Selects or unselects; in single selection, a new choice replaces the old one. */
    public List<PhotoItem> toggle(PhotoItem item) {
        // remove reports whether the item was selected; if it was, this tap only unselects it.
        if (!selected.remove(item)) {
            if (singleSelection) {
                selected.clear();
            }
            selected.add(item);
        }
        // Returns a copy, so the listener's list does not change with later taps; e.g. in single
        // selection with [A] selected, toggling B gives [B] and toggling B again gives [].
        return new ArrayList<>(selected);
    }
}
