/*
 * Deletes single files and whole directory trees, given a File or a path; null, an empty path or a
 * missing file does nothing.
 */
package com.belsatra.repository.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {}

    /**
     * 删除文件; 目录连同其内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; if
        // listFiles returns null, the final delete works only on an empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The boolean result is ignored, so a file that cannot be removed stays without notice.
        file.delete();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFileByPath(String path) {
        deleteFile(path);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
