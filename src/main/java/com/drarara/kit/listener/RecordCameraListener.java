/*
 * Callbacks from the recording screen. onDoneClicked carries the recorded path and the duration as
 * strings, plus two flags.
 */
package com.drarara.kit.listener;

/**
 * 录制界面的操作回调
 */
public interface RecordCameraListener {
    void onRecordClicked(boolean isDialogShow);

    void onGiveUpClicked();

    void onDoneClicked(String path, String duration, boolean hasShelter, boolean onVideoPlay);

    /**
     * 切换前后摄像头
     */
    void SwapCamera(boolean isFrontFacing);

    /**
     * 录制进度
     */
    void setTimeMillis(long timeMillis);
}
