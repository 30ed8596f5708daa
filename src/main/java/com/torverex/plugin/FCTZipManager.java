/*
 * Exposes a React Native module whose unZip method extracts a zip archive into a destination
 * folder and reports the outcome through a Promise. It first sums the entries' uncompressed sizes
 * in a separate ZipFile pass, then streams the entries with a ZipInputStream, rejecting names that
 * contain ../ or resolve outside the destination. While writing, it emits zipWillStart,
 * zipProgress and zipDidEnd events to JavaScript, and the lastProgress field keeps the sent
 * percentages rising.
 */
package com.torverex.plugin;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.resource.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FCTZipManager extends ReactContextBaseJavaModule {

    private static final String PARENT_DIR_SYMBOL = "../";
    private static final String TAG = "FCTZipManager";
    /**
     * Highest percentage already emitted in the current extraction; reset to 0 at the start of
     * each unZip.
     */
    private int lastProgress = 0;
    private ZipListener zipListener = new ZipListener() {
        @Override
        public void onZipStart() {
            WritableMap params = Arguments.createMap();
            getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("zipWillStart", params);
        }

        @Override
        public void onZipEnd() {
            WritableMap params = Arguments.createMap();
            getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("zipDidEnd", params);
        }

        @Override
        public void onZipProgress(int progress) {
            WritableMap params = Arguments.createMap();
            params.putInt("progress", progress);
            getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("zipProgress", params);
        }
    };

    public FCTZipManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public boolean unZip(String zipFilePath, String destination, Promise promise) {
        lastProgress = 0; //初始化进度
        // Both paths must be non-empty and free of ../ before anything is opened. A failed check
        // rejects the promise without emitting zipWillStart.
        if (!checkZipPathValid(zipFilePath, destination)) {
            promise.reject("FilePath could not include '../'");
            return false;
        }
        ZipInputStream zipInputStream = null;
        try {
            zipListener.onZipStart();
            // The summed uncompressed size is the denominator for progress, while currentSize
            // counts bytes actually decompressed across all entries.
            long zipTrueSize = getZipTrueSize(zipFilePath);
            long currentSize = 0;
            FileInputStream fileInputStream = new FileInputStream(zipFilePath);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Each entry name is checked twice: a literal ../ is refused outright, and the
                // resolved path must also stay inside destination. A name such as a/../../x fails
                // the first test. On either failure zipDidEnd is still emitted and the stream is
                // closed before the promise is rejected.
                if (fileName.contains(PARENT_DIR_SYMBOL)
                        || !isInsideDirectory(new File(destination), new File(destination + File.separator + fileName))) {
                    zipListener.onZipEnd();
                    zipInputStream.close();
                    promise.reject("FileName could not include '../'");
                    return false;
                }
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a slash, which is dropped before the folder
                    // is created, so img/ becomes img.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(destination + File.separator + fileName);
                    folder.mkdirs();
                } else {
                    File file = new File(destination + File.separator + fileName);
                    // Parent folders are created even when the archive lists no directory entry
                    // for them, so a file entry such as a/b/c.png can be written first.
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            currentSize += len;
                            // With a total of 2000 bytes, the first 1024-byte read gives 1024 *
                            // 100 / 2000 = 51, an integer percentage truncated toward zero.
                            updateProgress((int) (currentSize * 100 / zipTrueSize));
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
            zipListener.onZipEnd();
            zipInputStream.close();
        } catch (Exception e) {
            zipListener.onZipEnd();
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException ignored) {
                    // the archive is given up on anyway
                }
            }
            promise.reject("false");
            return false;
        }
        promise.resolve("true");
        return true;
    }

    /**
     * Sends an event only when the percentage rises above the last one sent, so two reads that
     * both give 51 produce a single zipProgress.
     */
    private void updateProgress(int progress) {
        if (progress > lastProgress) {
            lastProgress = progress;
            zipListener.onZipProgress(progress);
        }
    }

    /**
     * Compares canonical paths, so ../ segments and symlinks are resolved before the test. The
     * separator is appended to the prefix so that, for a directory /data/out, the path
     * /data/outside does not count as inside while /data/out/sub/f does.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    private boolean checkZipPathValid(String zipFilePath, String destination) {
        return StringUtils.isNotEmpty(zipFilePath) && StringUtils.isNotEmpty(destination) &&
                !zipFilePath.contains(PARENT_DIR_SYMBOL) &&
                !destination.contains(PARENT_DIR_SYMBOL);
    }

    /**
     * Adds the uncompressed size of every entry the ZipFile lists. If opening or reading the
     * archive throws an IOException, the trace is printed and the sum reached so far, possibly 0,
     * is returned.
     */
    public long getZipTrueSize(String filePath) {
        long size = 0;
        try {
            ZipFile zipFile = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                size += entry.getSize();
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
