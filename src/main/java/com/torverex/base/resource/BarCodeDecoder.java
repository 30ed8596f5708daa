/*
 * Loads bitmaps from base64 text, files, content uris or http(s) urls, reads bar and QR codes with
 * ZXing, and writes shrunk JPEG copies. All background work shares one single-thread executor, so
 * decodes, loads and compressions run one at a time in the order they were queued, and a slow
 * network load delays the jobs behind it. Load and compress answers are posted back to the main
 * thread, while decode answers arrive on the worker thread. loadUri is the shared reader for files
 * and content uris.
 */
package com.torverex.base.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.torverex.base.Logger;
import com.torverex.base.callback.Callback2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image helpers: reads the bar or QR code in an image (with ZXing), and loads images.
 */
public class BarCodeDecoder {
    /**
     * One worker thread for every job of this class, kept for the life of the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The image the options name: {@code base64} (image data, with or without a "data:...,"
     * prefix) or {@code uri} (a file path, a file:// or a content:// uri). Null when neither gives
     * an image.
     */
    public static Bitmap resolveSource(ReactContext context, ReadableMap options) {
        if (options == null) {
            return null;
        }
        // base64 is tried first; when both keys are set, uri is ignored even if base64 gives no
        // image.
        if (options.hasKey("base64") && !options.isNull("base64")) {
            return decodeBase64Bitmap(options.getString("base64"));
        }
        if (options.hasKey("uri") && !options.isNull("uri")) {
            return loadUri(context, options.getString("uri"));
        }
        return null;
    }

    /** Reads the code off the main thread; the callback gets its text, or null when there is none. */
    public static void decode(final Bitmap source, final DecodeCallback callback) {
        // The callback runs on the worker thread, not the main thread, so any view work in it has
        // to be posted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onDecoded(decodeNow(source));
            }
        });
    }

    static String decodeNow(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // One int per pixel: a 4000 by 3000 image takes 12,000,000 ints, about 48 MB, at once.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            MultiFormatReader reader = new MultiFormatReader();
            // TRY_HARDER spends more time searching the image; ZXing reports a missing code by
            // throwing, and the catch turns that into null.
            reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            Logger.log("BarCodeDecoder", "no code found: " + e);
            return null;
        }
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        // A data url such as "data:image/png;base64,AAAA" keeps what follows the first comma;
        // without a comma indexOf gives -1, so the whole string is kept.
        String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; bytes that are no
            // image make BitmapFactory return null without throwing.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * An image from base64 data, a file path, a file:// or content:// uri, or an http(s) url. Null
     * when none gives an image. Network sources block, so the async forms below are for the UI.
     */
    public static Bitmap loadBitmap(String src) {
        if (StringUtils.isEmpty(src)) {
            return null;
        }
        // Checked before file paths; only these two schemes go to the network, which is opened on
        // the calling thread.
        if (src.startsWith("http://") || src.startsWith("https://")) {
            try (InputStream in = new URL(src).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Logger.log("BarCodeDecoder", "cannot load " + src + ": " + e);
                return null;
            }
        }
        if (src.startsWith("/") || src.startsWith("file:") || src.startsWith("content:")) {
            return loadUri(AppContextHolder.getContext(), src);
        }
        // Anything else is treated as base64 and gives null when it is not.
        return decodeBase64Bitmap(src);
    }

    /** {@link #loadBitmap(String)} off the main thread; the answer comes back on it. */
    public static void loadBitmapAsync(final String src, final Callback2<Bitmap> callback) {
        loadScaledBitmapAsync(src, 0, 0, callback);
    }

    /** As {@link #loadBitmapAsync}, scaled to width by height when both are above 0. */
    public static void loadScaledBitmapAsync(final String src, final int width, final int height, final Callback2<Bitmap> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(src);
                // Both sizes must be above 0; createScaledBitmap stretches to exactly width by
                // height, so a 400 by 300 image asked for at 100 by 100 loses its aspect ratio.
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap, from a failed load or an unknown source, always ends in
                        // onFailure.
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the image at src, its longer side at most 1280 px, as a JPEG into outDir, off the main
     * thread. The callback hears onStart first, then onCompressed or onError on the main thread.
     */
    public static void compressImage(final Context context, final Uri src, final String outDir, final DecodeCallback callback) {
        // onStart runs on the caller's thread, before the job is queued.
        callback.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Named by the current time in ms; outDir must exist already, since
                // FileOutputStream creates no folders.
                final File out = new File(outDir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Throwable failure = null;
                Bitmap bitmap = src == null ? null : loadUri(context, src.toString());
                if (bitmap == null) {
                    failure = new IOException("cannot read " + src);
                } else {
                    // Only shrinks: 4000 by 3000 gives scale 0.32 and so 1280 by 960, while 800 by
                    // 600 gives 1 and is re-encoded at its own size.
                    float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    // Math.max keeps a thin side from reaching 0: 5000 by 1 scales the 1 to 0.256,
                    // which rounds to 0 and is raised to 1.
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                    try (OutputStream stream = new FileOutputStream(out)) {
                        // JPEG at quality 80; JPEG keeps no transparency.
                        scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    } catch (IOException e) {
                        failure = e;
                    }
                }
                final Throwable error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onCompressed(out);
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadUri(Context context, String uri) {
        Uri parsed = Uri.parse(uri);
        if (parsed.getScheme() == null || "file".equals(parsed.getScheme())) {
            return BitmapFactory.decodeFile(parsed.getScheme() == null ? uri : parsed.getPath());
        }
        // Exceptions while opening the stream, a null context among them, are caught here too,
        // because the resource belongs to the try.
        try (InputStream in = context.getContentResolver().openInputStream(parsed)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.log("BarCodeDecoder", "cannot read " + uri + ": " + e);
            return null;
        }
    }

    /**
     * One callback for the image jobs: decoding reports {@link #onDecoded}, compressing reports
     * the other three. Each caller overrides what its job reports.
     */
    public interface DecodeCallback {
        /**
         * All four are empty defaults, so a caller that leaves one out hears nothing for that
         * outcome.
         */
        default void onDecoded(String content) {
        }

        default void onStart() {
        }

        default void onCompressed(java.io.File out) {
        }

        default void onError(Throwable e) {
        }
    }
}
