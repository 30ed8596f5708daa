/*
 * Opens the system content picker for an image or a video and hands the chosen item back through a
 * callback. One shared instance is kept: getInstance() repoints it at the latest activity, and
 * with() also clears any output path left by an earlier pick, so each pick should start with
 * with(). The activity must forward its results to onActivityResult(), which answers the waiting
 * callback once. When an output path is set, the chosen content is first copied to that file.
 */
package com.torverex.base.resource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torverex.base.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image or a video from the device's pickers. The activity hands every
 * result to {@link #onActivityResult}; the pick that waits gets the chosen file, copied to the
 * output path when one was set.
 */
public class PhotoPicker {
    private static final int REQUEST_PICK = 0x5e2;
    /**
     * Shared picker. Only one callback waits at a time, so a new pick replaces one that was never
     * answered.
     */
    private static PhotoPicker instance;

    private Activity activity;
    private String outputPath;
    private PickCallback callback;

    private PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public static synchronized PhotoPicker getInstance(Activity activity) {
        if (instance == null) {
            instance = new PhotoPicker(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public static PhotoPicker with(Activity activity) {
        PhotoPicker picker = getInstance(activity);
        picker.outputPath = null;
        return picker;
    }

    public PhotoPicker setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public void pickImage(PickCallback callback) {
        pick("image/*", callback);
    }

    public void pickVideo(PickCallback callback) {
        pick("video/*", callback);
    }

    private void pick(String type, PickCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || callback == null) {
            return;
        }
        PickCallback pickCallback = callback;
        // The callback is cleared before it is answered, so a repeated or late result for the same
        // code cannot reach it twice.
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            pickCallback.onFileCancelled();
            return;
        }
        pickCallback.onFileSelected(copyToOutput(data.getData()));
    }

    private Uri copyToOutput(Uri uri) {
        // With no output path, the picker's own content URI is returned.
        if (StringUtils.isEmpty(outputPath)) {
            return uri;
        }
        File out = new File(outputPath);
        // Creates the target directory so the stream below can open the file.
        out.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return Uri.fromFile(out);
        } catch (Exception e) {
            Logger.error("PhotoPicker", "copy failed: " + e.getMessage());
            // When the copy fails, the caller still gets the source URI in place of the file.
            return uri;
        }
    }

    public interface PickCallback {
        void onFileSelected(Uri uri);

        void onFileCancelled();
    }
}
