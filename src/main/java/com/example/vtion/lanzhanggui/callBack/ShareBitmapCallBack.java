/*
 * Single callback that hands over a ready Bitmap.
 */
package com.example.vtion.lanzhanggui.callBack;

import android.graphics.Bitmap;

/**
 * 缩略图获取完成的回调
 */
public interface ShareBitmapCallBack {
    void onBitmapReady(Bitmap bitmap);
}
