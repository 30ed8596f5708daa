/*
 * Maps a uri string from JS to the MediaStore content uri of the same image when one is found.
 */
package com.torverex.photopicker;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReactContext;

/**
 * Turns a uri from JS into the form the picker's photos have: a MediaStore content uri. A file is
 * looked up in the MediaStore by its path; what is not found stays as it came.
 */
public class PhotoUriResolver {

    public static String resolve(ReactContext context, Uri uri) {
        // Only a uri without a scheme or a file uri has a path to look up; content and other uris
        // are returned unchanged.
        String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
        if (path == null) {
            return uri.toString();
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // For example, "/sdcard/a.jpg" with MediaStore id 42 becomes the external images
                // content uri ending in /42.
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
            }
        }
        return Uri.fromFile(new java.io.File(path)).toString();
    }
}
