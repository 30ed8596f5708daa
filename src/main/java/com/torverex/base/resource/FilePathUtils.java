/*
 * Builds paths under the app's external cache and external files directories for share, upload and
 * webview use, and resolves a content Uri to a file Uri through the MediaStore data column. The
 * directory helpers only build path strings; they do not create the directories.
 */
package com.torverex.base.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torverex.base.Logger;

import java.io.File;

public class FilePathUtils {

	public static String getShareDir(Context context) {
		// 获取外部私有的缓存路径 路径形如：/storage/emulated/0/Android/data/包名/cache
		String dir = getCachePath(context);
		dir += "/share";
		return dir;
	}

	public static String getUploadDir(Context context) {
		// Passing null selects the root external files directory, so the result ends in
		// files/upload.
		String dir = FilePathUtils.getExternalFilesPath(context, null);
		dir += "/upload";
		return dir;
	}

	public static String getWebviewDir(Context context) {
		//webview目录，路径形如：/storage/emulated/0/Android/data/包名/files/webview
		String dir = FilePathUtils.getExternalFilesPath(context, null);
		dir += "/webview";
		return dir;
	}

	public static String getCachePath(Context context) {
		return context.getExternalCacheDir().getAbsolutePath();
	}

	/**
	 * 获取外部私有的文件目录，返回路径如：/storage/emulated/0/Android/data/包名/files/dir
	 * 即 type="dir"，如果type为null，返回 context.getExternalFilesDir(null);
	 *
	 */
	public static String getExternalFilesPath(Context context, String dir) {
		return context.getExternalFilesDir(dir).getAbsolutePath();
	}


	public static Uri getFileUri(Context context, Uri uri) {
		String documentPath = "";

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Only the first row's data column is read; any further rows are ignored.
			cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException when the column is absent;
				// the catch below logs it and documentPath stays empty.
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if(columnIndex > -1) {
					documentPath = cursor.getString(columnIndex);
				}
			}
		} catch(IllegalArgumentException e) {
			Logger.error("FilePathUtils", "uri conversion error: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			if(cursor != null) {
				// Closing in finally releases the cursor even when the lookup throws.
				cursor.close();
			}
		}
		// 用查询到的路径构建文件Uri，查询不到时路径为空
		return  Uri.fromFile(new File(documentPath));
	}
}
