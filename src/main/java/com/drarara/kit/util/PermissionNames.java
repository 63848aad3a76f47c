/*
 * Maps an Android permission name to a short Chinese label for display.
 */
package com.drarara.kit.util;

public class PermissionNames {

    /**
     * Only five permission names are known, and any other name gives "". A null name throws
     * NullPointerException from the string switch.
     */
    public static String getPermissionLabel(String permissionName){
        String permisionLabel = "";

        switch (permissionName){
            case "android.permission.CAMERA":
                permisionLabel = "相机";
                break;
            case "android.permission.READ_CALENDAR":
                permisionLabel = "日历";
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                permisionLabel = "读写手机存储";
                break ;
            case "android.permission.READ_PHONE_STATE":
                permisionLabel = "通话状态";
                break;
            case "android.permission.RECORD_AUDIO":
                permisionLabel = "录音";
                break;
        }

        return permisionLabel;
    }
}
