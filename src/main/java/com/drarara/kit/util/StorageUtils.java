/*
 * Static helpers for the app's files on external storage. Block, thumbnail and video paths all sit
 * under Android/data, then the package name, then .video on the external storage root.
 * getBlockFilePath names block files in .block, copyPartialFile fills one block from a large file
 * and reuses a non-empty block already there, and clearBlockDir deletes them all. Other helpers
 * save JPEG thumbnails, show a local image in a Fresco view, report free space and turn duration
 * strings into seconds.
 */
package com.drarara.kit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belsatra.repository.util.FileUtils;
import com.drarara.kit.manager.YCoreManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 获取存储工具类
 */

public class StorageUtils {

    public static String defaultPath = "";
    /**
     * Read once when the class loads; if YCoreManager has no context yet, class initialisation
     * fails and no member of this class can be used.
     */
    public static String packageName = YCoreManager.getInstance().getContext().getPackageName();



    /**
     * 获取外部设备存储路径
     *
     */
    public static String getExternalStoragePath() {
        String state = Environment.getExternalStorageState();
        File sdDir = null;
        boolean sdCardExist = state.equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Not mounted: no folder, so the paths below lead nowhere and their writes fail.
        return sdDir == null ? "" : sdDir.toString();
    }


    /**
     * 根据上下文获取视频路径
     *
     */
    public static String getVideoDir(Context context) {
        // Builds the same .video folder as the other paths, but from the given context's package
        // name, and does not create it.
        StringBuilder sbDir = new StringBuilder(StorageUtils.getExternalStoragePath());
        sbDir.append(File.separator).append("Android")
                .append(File.separator).append("data")
                .append(File.separator).append(context.getPackageName())
                .append(File.separator).append(".").append("video");
        return sbDir.toString();
    }


    /**
     * 获取断点文件
     *
     */
    public static String getBlockFilePath(String fileName, long count) {

        int endIndex = fileName.lastIndexOf(".");
        // A name without an extension takes the count at its end.
        if (endIndex < 0) {
            endIndex = fileName.length();
        }
        // The count goes before the last dot: clip.mp4 with count 3 becomes clip_3.mp4, and
        // a.b.mp4 becomes a.b_3.mp4.
        fileName = fileName.substring(0, endIndex) + "_" + count + fileName.substring(endIndex, fileName.length());

        String blockFilePath = getExternalStoragePath() + "/Android/data/" + packageName + "/.video/.block";

        File file = new File(blockFilePath);

        if (!file.exists() || !file.isDirectory()) {
            //创建目录
            file.mkdirs();
        }
        return blockFilePath + "/" + fileName;
    }

    /**
     * 获取断点文件大目录
     *
     */
    public static String getBlockDir() {

        return getExternalStoragePath() + "/Android/data/" + packageName + "/.video/.block";

    }

    /**
     * 清除断点文件
     *
     */
    public static void clearBlockDir() {
        // Deletes the whole .block folder; getBlockFilePath recreates it, and copyPartialFile then
        // has to copy every block again.
        File file = new File(getBlockDir());
        FileUtils.deleteFile(file);
    }

    /**
     * 将图片文件保存到缓存目录中
     *
     */
    public static String saveThumb(Bitmap bmp, String fileName) {
        String thumbDir = getExternalStoragePath() + "/Android/data/" + packageName + "/.video/.thumb";
        File file = new File(thumbDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // Case-sensitive: frame becomes frame.jpg, and frame.JPG becomes frame.JPG.jpg.
        if (!fileName.endsWith(".jpg")) {
            fileName = fileName + ".jpg";
        }

        file = new File(thumbDir, fileName);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned whether or not the write succeeded, because errors are only
        // printed.
        return file.getAbsolutePath();
    }

    /**
     * 加载文件图片到控件
     *
     */
    public static void showImage(SimpleDraweeView lastFrame, String localPath) {

        String uri = "file://" + localPath;

        GenericDraweeHierarchy hierarchy = lastFrame.getHierarchy();

        // Keeps an existing hierarchy and only sets its fade to 300 ms; a view without one gets a
        // new hierarchy with that fade.
        if (hierarchy == null) {

            hierarchy = new GenericDraweeHierarchyBuilder(lastFrame.getResources())
                    .setFadeDuration(300).build();

        } else {

            hierarchy.setFadeDuration(300);

        }
        lastFrame.setHierarchy(hierarchy);
        lastFrame.setImageURI(uri);
    }

    /**
     * 获取SD卡剩余空间容量的1/16，返回MB
     *
     */
    public static long getFreeSpaceMbDiv16() {
        // Integer division: 3200 MB free gives 200, and anything under 16 MB gives 0.
        return getFreeSpaceMb() / 16;
    }

    /**
     * 获取SD卡剩余空间容量，返回MB
     *
     */
    public static long getFreeSpaceMb() {
        // Each division truncates: 1,572,863 bytes gives 1535 KB and then 1 MB.
        return getFreeSpaceBytes() / 1024 / 1024;
    }

    /**
     * 获取SD卡剩余空间容量，返回bytes
     *
     */
    public static long getFreeSpaceBytes() {
        long freeSize = 0;
        // 得到剩余空间大小
        String sdcard = Environment.MEDIA_MOUNTED;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(sdcard);// 判断sd卡是否存在
        if (sdCardExist) {

            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径

            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Both factors are already long, so the product cannot overflow int: 4096-byte blocks
            // times 1,000,000 free gives 4,096,000,000, above the int limit.
            freeSize = availCount * blockSize;
        }

        return freeSize;
    }

    /**
     * 取文件大小，返回bytes
     */
    public static String getFileSize(String path) {
        File file = new File(path);
        // File.length gives 0 for a missing file, so a bad path yields "0" rather than an error.
        long length = file.length();
        return String.valueOf(length);
    }

    /**
     * 获取视频时长
     *
     */
    public static String getDurationSeconds(String duration) {
        if (TextUtils.isEmpty(duration)) return "";
        // Strings with a colon go to TimeUtils.parseSeconds; all others are taken as milliseconds.
        if (duration.contains(":")) {
            // parseSeconds already gives seconds.
            return String.valueOf(TimeUtils.parseSeconds(duration));
        } else {
            if (duration.contains(".")) {
                // Drops the fraction from the last dot: 12345.6 becomes 12345, which toSeconds
                // turns into 12.
                duration = duration.substring(0, duration.lastIndexOf("."));
            }

            return toSeconds(duration);
        }
    }


    /**
     * 毫秒转秒
     *
     */
    private static String toSeconds(String duration) {
        // Truncates, so 1999 gives 1. Text that is not a whole number, such as 12a, makes
        // Long.valueOf throw NumberFormatException.
        String seconds = String.valueOf(Long.valueOf(duration) / 1000L);
        return seconds;
    }





    /**
     * 拷贝文件(从大文件里提取指定位置块的数据)
     */
    public static File copyPartialFile(File largeFile, long partialFileSize, long partIndex) {
        // Copies block partIndex, of partialFileSize bytes, into its own file under .block and
        // returns that file, or null when the large file is missing or the copy fails.
        File resultFile = null;
        if (largeFile.exists()) {
            //获取块文件路径
            String blockFileName = getBlockFilePath(largeFile.getName(), partIndex);
            File blockFile = new File(blockFileName);
            // A non-empty block already on disk is returned without reading the large file; an
            // empty one falls through and is filled.
            if (blockFile.exists()) {
                if (blockFile.length() > 0) {
                    return blockFile;
                }
            } else {
                try {
                    blockFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //主逻辑
            if (blockFile.exists()) {
                // Reached only when the block file exists, so a failed createNewFile skips the
                // copy and leaves the result null.
                RandomAccessFile in = null;
                RandomAccessFile out = null;
                try {
                    try {
                        in = new RandomAccessFile(largeFile, "r");
                        out = new RandomAccessFile(blockFile, "rw");
                        // Block i starts at size times i: with 1,048,576-byte blocks, index 2
                        // starts at byte 2,097,152.
                        long start = partialFileSize * partIndex;
                        // After the seek, a buffer of partialFileSize bytes is allocated on each
                        // call, so the size must fit an int.
                        in.seek(start);
                        //创建块大小的缓冲区
                        byte[] buffer = new byte[(int) partialFileSize];
                        // The last block may read fewer bytes, and only those are written. At or
                        // past the end, read returns -1, write rejects that length, and the outer
                        // catch leaves the result null.
                        out.write(buffer, 0, in.read(buffer));
                        resultFile = blockFile;
                    } catch (java.io.FileNotFoundException e) {
                        // 文件无法打开时不复制
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // out stays null when the large file could not be opened.
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return resultFile;


    }


}
