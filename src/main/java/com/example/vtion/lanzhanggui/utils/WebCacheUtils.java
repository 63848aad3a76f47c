/*
 * Measures and clears the app's cache. Sizes are summed recursively over the internal cache
 * directory, plus the external cache directory when external storage is mounted, then formatted as
 * MB, GB or TB. Clearing deletes the same directories and, with mounted storage, two WebView
 * database files.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class WebCacheUtils {

	// 获取Cache大小
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return formatSize(cacheSize);

	}

	// 获取文件大小
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			// If listing fails, for example on a plain file where listFiles returns null, the
			// exception is caught and the size summed so far is returned.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	// 格式化文件大小
	public static String formatSize(double size) {
		// 获取到的size单位为byte， convert to unit: MB
		size = size / 1024 / 1024;
		// Bytes are converted to MB first. Under 1024 MB the result is shown in MB, rounded
		// half-up to two places: 5,242,880 bytes gives 5.00MB, while 1,610,612,736 bytes is 1536
		// MB and moves on to 1.50GB.
		if (size / 1024 < 1) {
			BigDecimal bg = new BigDecimal(Double.toString(size));
			return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		} else {
			size = size / 1024;
			if (size / 1024 < 1) {
				BigDecimal bg = new BigDecimal(Double.toString(size));
				return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
						+ "GB";
			} else {
				size = size / 1024;
				BigDecimal bg = new BigDecimal(size);
				return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
						+ "TB";
			}
		}
	}

	// 清除缓存
	public static void clearCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
			// The WebView databases are removed only inside the mounted-storage branch.
			context.deleteDatabase("webview.db"); // 清除数据库缓存
			context.deleteDatabase("webviewCache.db");
		}
	}

	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// Children are removed depth-first, and the walk stops at the first failure. The
				// directory itself is deleted last, once it is empty.
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
