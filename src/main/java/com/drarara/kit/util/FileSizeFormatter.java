/*
 * Turns a byte count into short text in bytes, K, M or G, stepping by 1024.
 */
package com.drarara.kit.util;

import java.text.DecimalFormat;

/**
 * 文件大小Formatter
 */
public class FileSizeFormatter {
    /**
     * Negative sizes count as 0. For example, 1536 gives "1.50K", and 1024 GB or more gives "size:
     * error".
     */
    public static String formatSize(long size){
        if(size<0)size=0;
        DecimalFormat df = new DecimalFormat("####.00");
        if(size<1024){
            return size+"bytes";
        }else if(size<(1024*1024)){
            float kbsize = size/1024f;
            return df.format(kbsize)+"K";
        }else if(size<(1024*1024*1024)){
            float mbsize = size/1024f/1024f;
            return df.format(mbsize)+"M";
        }else if(size<(1024L*1024*1024*1024)){
            float gbsize = size/1024f/1024f/1024f;
            return df.format(gbsize)+"G";
        }else{
            return "size: error";
        }
    }
}
