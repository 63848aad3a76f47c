/*
 * Single no-argument callback; the code that fires it passes no data back.
 */
package com.belsatra.repository.callback;

/**
 * 上传回调
 */
public interface OnUploadCallBack {
    void onCallBack();
}
