/*
 * Runs the MediaStore image query on a background thread and delivers the cursor to a
 * LoaderCallback on the main thread. load must come first, since startLoading reads the context it
 * stores. The destroyed flag is written and read only on the main thread. It decides whether a
 * finished query is handed over or closed, and destroy closes the cursor that was handed over.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReactContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queries the device's images off the main thread, newest first, and hands the cursor back on the
 * main thread. The loader owns the cursor and closes it when destroyed.
 */
public class PhotoLoader {
    /**
     * Static, so the queries of every loader share one thread and run one after another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReactContext context;
    private LoaderCallback callback;
    private Cursor cursor;
    private boolean destroyed;

    public void load(ReactContext context, LoaderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** args: none are read. */
    public void startLoading(Bundle args) {
        final Context appContext = context;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the id and file path columns are read, sorted by date added with the newest
                // first.
                final Cursor result = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A query that finishes after destroy is closed here, since nothing else
                        // will receive it.
                        if (destroyed) {
                            if (result != null) {
                                result.close();
                            }
                            return;
                        }
                        cursor = result;
                        callback.onLoadFinished(appContext, result);
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (callback != null) {
            // The callback hears of the reset before the cursor closes, while the cursor it holds
            // is still open.
            callback.onLoaderReset();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    public interface LoaderCallback {
        void onLoadFinished(Context context, Cursor cursor);

        void onLoaderReset();
    }
}
