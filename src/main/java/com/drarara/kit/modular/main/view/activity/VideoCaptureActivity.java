/*
 * Runs a video-recording screen: a VideoRecorder writes to a caller-given path while its camera
 * previews on the VideoCaptureView surface. The view reports taps through RecordCameraListener
 * callbacks, and the recorder reports progress and results through VideoRecorderInterface
 * callbacks. getExtraData supplies the tips, the original-video flag and the output path, which
 * initUI then uses to build the recorder and start call monitoring. A finished recording is
 * packaged into a FileBean on an io thread, posted as a RECODE_COMPLETED event with the tips and
 * returned as RESULT_OK. Give-up, back and errors return RESULT_CANCELED or RESULT_FIRST_USER,
 * while phone calls, low storage, low battery and home, recent-apps or lock presses stop recording
 * early.
 */
package com.drarara.kit.modular.main.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jmolsmobile.landscapevideocapture.CLog;
import com.jmolsmobile.landscapevideocapture.VideoFile;
import com.jmolsmobile.landscapevideocapture.camera.CameraWrapper;
import com.jmolsmobile.landscapevideocapture.camera.NativeCamera;
import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;
import com.jmolsmobile.landscapevideocapture.recorder.AlreadyUsedException;
import com.jmolsmobile.landscapevideocapture.recorder.VideoRecorder;
import com.jmolsmobile.landscapevideocapture.recorder.VideoRecorderInterface;
import com.belsatra.repository.util.FileUtils;
import com.belsatra.repository.util.LogUtils;
import com.belsatra.repository.view.MToast;
import com.drarara.kit.R;
import com.drarara.kit.util.BatteryUtils;
import com.drarara.kit.util.PreferenceCache;
import com.drarara.kit.util.StorageUtils;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.ShowTipsBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.listener.HomeWatcherReceiver;
import com.drarara.kit.listener.RecordCameraListener;
import com.drarara.kit.modular.base.view.BaseActivity;
import com.drarara.kit.type.EventType;
import com.drarara.kit.type.TipsReadState;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.widget.BaseDialog;
import com.drarara.kit.widget.LoadingDialog;
import com.drarara.kit.widget.VideoCaptureView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoCaptureActivity extends BaseActivity implements VideoRecorderInterface, RecordCameraListener {
    /**
     * Set true by onRecordingSuccess and saved under "is_video_saved_recorded", then read back by
     * generateVideoRecorded; the call listener checks it to decide whether to store the flag in
     * PreferenceCache.
     */
    boolean mVideoRecorded = false;
    VideoCaptureView mVideoCaptureView;
    private TelephonyManager tm;
    private CaptureConfiguration mCaptureConfiguration;
    private VideoRecorder mVideoRecorder;
    private VideoFile mVideoFile = null;
    private String savePath;
    private String videoName;
    private String duration;
    private String location;
    /**
     * Starts true and is passed into toggles; the home, recent-apps and lock-screen callbacks set
     * it false for the rest of the activity's life.
     */
    private boolean isDialogShow = true;
    private boolean useFrontFacingCamera;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    private List<ProductTipsBean> productTipsBeanList;
    private List<ShowTipsBean> tipsBeanList;
    List<ProductTipsBean> tipsList;
    private Dialog progressDialog;
    /**
     * Set only by onGiveUpClicked; once true, onDoneClicked no longer starts the save-and-return
     * path.
     */
    private boolean isCancel;
    private boolean hasOriginalVideo;
    /**
     * Wall-clock start of the latest recording in epoch milliseconds, set in onRecordingStarted
     * and returned to the caller as the "video_time" extra.
     */
    private long videoTime;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_video_capture);
        mVideoCaptureView = (VideoCaptureView) findViewById(R.id.mVideoCaptureView);
        // The receiver stays registered until onDestroy unregisters it.
        registerHomeKeyReceiver();
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void afterInitView() {

    }

    @Override
    protected void getExtraData(Intent intent) {
        if (intent != null) {
            // The tips list arrives as a Serializable under "product_id"; when absent it stays
            // null and initTips replaces it with an empty list. savePath becomes the output path
            // unless a saved state supplies one.
            productTipsBeanList = (List<ProductTipsBean>) intent.getSerializableExtra("product_id");
            hasOriginalVideo = intent.getBooleanExtra("extra_has_original_video", false);
            savePath = intent.getStringExtra("extra_video_file_path");
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Order matters: initTips needs mVideoCaptureView from setContentLayout,
        // generateOutputFile needs savePath from getExtraData, and initView passes
        // mCaptureConfiguration and mVideoFile into the VideoRecorder, so both must exist first.
        initTips();
        mCaptureConfiguration = generateCaptureConfiguration();
        mVideoRecorded = generateVideoRecorded(savedInstanceState);
        mVideoFile = generateOutputFile(savedInstanceState);
        initView();
        showMessage();
        // Call-state changes are watched from here until onDestroy sets LISTEN_NONE.
        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initView() {
        useFrontFacingCamera = generateIsFrontFacingCameraSelected();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The CameraWrapper takes the display rotation at creation; later swaps pass a freshly
        // read rotation through getRotation.
        mVideoRecorder = new VideoRecorder(this, this, mCaptureConfiguration,
                mVideoFile,
                new CameraWrapper(new NativeCamera(), display.getRotation()), mVideoCaptureView.getPreviewSurfaceHolder(), useFrontFacingCamera);
        mVideoCaptureView.setRecordingListener(this);
        mVideoCaptureView.hasOriginalVideo(hasOriginalVideo);
        mVideoCaptureView.setCameraFacing(useFrontFacingCamera);
        mVideoCaptureView.showTimer(true);
    }

    private void showMessage() {
        // The message resource is filled with two free-space figures from StorageUtils; outside
        // touches don't close the dialog, and the OK button dismisses it.
        BaseDialog message = new BaseDialog(mContext);
        message.setCanceledOnTouchOutside(false);
                message.setTitleText(R.string.tips_title)
                .setMessage(getString(R.string.string_about_recorder_time, String.valueOf(StorageUtils.getFreeSpaceMb()), String.valueOf(StorageUtils.getFreeSpaceMbDiv16())))
                .setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        /*取消对电话的监听*/
        if (tm!=null){
            tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
        }
        // A recording still running at destroy is toggled with the current isDialogShow before the
        // recorder's resources are released and the home-key receiver removed.
        if(mVideoRecorder != null && mVideoRecorder.isRecording()){
            onRecordClicked(isDialogShow);
        }
        releaseAllResources();
        unregisterHomeKeyReceiver();
        super.onDestroy();
    }

    /**
     * Whether the front facing camera is used when recording starts.
     */
    private boolean generateIsFrontFacingCameraSelected() {
        // Each VideoRecorder built in initView starts on the front camera; SwapCamera flips
        // useFrontFacingCamera afterwards.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_CANCELED without stopping the recorder here; onDestroy stops any
        // recording still running.
        finishCancelled();
    }
    @Override
    public void onRecordClicked(boolean isDialogShow) {
        try {
            // toggleRecording starts or stops depending on the recorder's state;
            // AlreadyUsedException, thrown once resources were released, is only logged, so the
            // tap has no effect.
            mVideoRecorder.toggleRecording(isDialogShow);
        } catch (AlreadyUsedException e) {
            CLog.d("VideoCapture_Activity", "Cannot toggle recording after cleaning up all resources");
        }
    }

    @Override
    public void onGiveUpClicked() {
        // isCancel is set first: stopping the recorder may run onDoneClicked, which then neither
        // toasts nor hands the deleted video back.
        isCancel=true;
        if(mVideoRecorder!=null)
         mVideoRecorder.stopRecording(null, isDialogShow);
        if (mVideoFile!=null&&!TextUtils.isEmpty(mVideoFile.getFullPath()))
        FileUtils.deleteFile(mVideoFile.getFullPath());
        releaseAllResources();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        // Leaving the screen while isRecording() is true stops and releases, so recording never
        // continues in the background.
        if (mVideoRecorder.isRecording()){
            MToast.show(R.string.video_record_stop_tip);
            onRecordClicked(false);
            releaseAllResources();
        }

        super.onPause();
    }

    @Override
    public void onDoneClicked(String path,String duration,boolean hasShelter,boolean onVideoPlay) {
        // A fixed label used as both title and description of the saved FileBean; duration is kept
        // for clipVideo as well.
        videoName = "原视频";
        this.duration=duration;
        // Once give-up has been pressed the video is deleted and the result is cancelled, so
        // neither the covered-camera toast nor the completion follows.
        if(hasShelter&&!isCancel) {//触发了遮挡提示
                MToast.show(R.string.video_tip_covered);
            }
        if(!isCancel)
        onRecodeCompleted(videoName,duration);
    }


    /**
     * 切换前后摄像头
     */
    @Override
    public void SwapCamera(boolean isfrontfacing) {
        // The new facing comes from flipping the field; the recorder switches camera with the
        // current screen width and height in pixels and rotation.
        useFrontFacingCamera=!useFrontFacingCamera;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        mVideoRecorder.switchCamera(useFrontFacingCamera, displayMetrics.widthPixels, displayMetrics.heightPixels, getRotation());
    }


    private int getRotation() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRotation();
    }


    @Override
    public void onRecordingStopped(String message, boolean cut) {
        // A null message means a stop with no toast; the cut flag goes to the view unchanged.
        if(message!=null)
          MToast.show(message);
        mVideoCaptureView.onRecordCompleted(cut);
    }


    @Override
    public void onRecordingStarted() {
        mVideoCaptureView.onRecording();
        Date date = Calendar.getInstance().getTime();
        videoTime = date.getTime();
    }

    @Override
    public void onRecordingSuccess() {
        // Both flags mark that a recording finished; the activity's flag is the one saved in state
        // and read by the call listener.
        mVideoRecorded = true;
        mVideoCaptureView.isRecoreded=true;
    }

    @Override
    public void onRecordingFailed(String message) {
        // Any recorder failure ends the screen through finishError with RESULT_FIRST_USER.
        finishError(message);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==event.KEYCODE_BACK){
            // While recording, back stops only once the view's timer reaches 1000 ms: at 800 ms
            // the too-short toast shows and recording goes on. While idle, back finishes without
            // setting a result. The method returns false in every case.
            if (mVideoRecorder.isRecording()) {
                if (mVideoCaptureView.timeMillis >= 1000){
                    onRecordClicked(true);
                }else{
                    MToast.show(R.string.video_record_tip_video_tool_short);
                }

            }else {
                finish();
            }
        }
        return false;
    }

    private List<FileBean> clipVideo() {
        List<FileBean> res = new ArrayList<>();
        // Runs on the io thread via businessObservable; the recorder is released before its file
        // path is packaged.
        releaseAllResources();
        FileBean fileBean = new FileBean();
        // The single entry describes the whole recorded file, waiting for upload and stored as
        // temporary.
        fileBean.setUploadType(UploadState.WAITE);
        fileBean.setDesc(videoName);
        fileBean.setTitle(videoName);
        fileBean.setDuration(duration);
        fileBean.setFilePath(mVideoFile.getFullPath());
        Date date = Calendar.getInstance().getTime();
        fileBean.setCreateTime(date);
        fileBean.setFileType(UploadFileType.VIDEO);
        fileBean.setStorageType(TransactionStatus.TRANSACTION_STATUS_TEMP);
        res.add(fileBean);
        // autoClipList returns an empty list, so the result holds exactly one FileBean.
        res.addAll(autoClipList());
        return res;
    }

    private List<FileBean> autoClipList() {
        List<FileBean> res = new ArrayList<>();
        return res;
    }

    /**
     * Built once with the activity; each subscribe runs clipVideo again on an io thread and
     * delivers the list on the main thread.
     */
    private Observable<List<FileBean>> businessObservable = Observable.create(
            new Observable.OnSubscribe<List<FileBean>>() {
                @Override
                public void call(Subscriber<? super List<FileBean>> subscriber) {
                    List<FileBean> fileBeen = clipVideo();
                    subscriber.onNext(fileBeen);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    private void onRecodeCompleted(String title,String time) {
        // onStart shows the loading dialog on the subscribing thread before clipVideo starts;
        // handleRecordResult, onCompleted and onError each dismiss it.
        businessObservable.subscribe(new Subscriber<List<FileBean>>() {
            @Override
            public void onNext(List<FileBean> fileBeen) {
                handleRecordResult(fileBeen);
            }

            @Override
            public void onStart() {
                progressDialog = LoadingDialog.create(VideoCaptureActivity.this, R.string.business_tips_handle);
                progressDialog.show();
            }

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
            }

            /**
             * 处理录制结果：发送录制完成事件并返回结果
             * @param list 录制结果
             */
            public void handleRecordResult(List<FileBean> list) {
                progressDialog.dismiss();
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.setEventBusType(EventType.RECODE_COMPLETED);
                eventBusBean.setList(list);
                // Each tip is copied into tipsBeanList with its title and current start and end
                // times, which initTips set to 0; tipsBeanList is only appended to, never cleared.
                if (productTipsBeanList!=null) {
                    for (int i = 0; i < productTipsBeanList.size(); i++) {
                        ShowTipsBean showTipsBean = new ShowTipsBean();
                        showTipsBean.setTip(productTipsBeanList.get(i).getMainTitle());
                        showTipsBean.setStartTime(productTipsBeanList.get(i).getStartTime());
                        showTipsBean.setEndTime(productTipsBeanList.get(i).getEndTime());
                        tipsBeanList.add(showTipsBean);
                    }
                }
                eventBusBean.setShowTipsBeen(tipsBeanList);
                EventBus.getDefault().post(eventBusBean);
                Intent intent = new Intent();
                // The caller gets only the start timestamp in the result; the file list and tips
                // travel through the event.
                intent.putExtra("video_time", videoTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }


    private void finishError(String error) {
        // The same formatted message is shown and logged, and the raw error text is returned in
        // "extra_error_message".
        MToast.show(String.format(getResources().getString(R.string.video_record_error), error));
        LogUtils.logError(String.format(getResources().getString(R.string.video_record_error), error));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_error_message", error);
        setResult(RESULT_FIRST_USER, returnIntent);
        finish();
    }


    private void releaseAllResources() {
        // Reached from give-up, pause, destroy and clipVideo, so it can run more than once for the
        // same recorder.
        if (mVideoRecorder != null) {
            mVideoRecorder.releaseAllResources();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The two keys written here are the ones generateVideoRecorded and generateOutputFile read
        // when the activity is recreated.
        if(mVideoFile!=null){
            outState.putBoolean("is_video_saved_recorded", mVideoRecorded);
            outState.putString("video_file_path", mVideoFile.getFullPath());
            super.onSaveInstanceState(outState);
        }

    }

    protected CaptureConfiguration generateCaptureConfiguration() {
        // A missing "extra_capture_config" falls back to a default CaptureConfiguration.
        CaptureConfiguration captureConfiguration = getIntent().getParcelableExtra("extra_capture_config");
        if (captureConfiguration == null) {
            captureConfiguration = new CaptureConfiguration();
        }
        return captureConfiguration;
    }

    private boolean generateVideoRecorded(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return savedInstanceState.getBoolean("is_video_saved_recorded", false);
        } else {
            return false;
        }
    }

    protected VideoFile generateOutputFile(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored state wins over the intent path, so a recreated activity keeps the same
            // file.
            String videoFilePath = savedInstanceState.getString("video_file_path");
            return new VideoFile(videoFilePath);
        } else {
            return new VideoFile(savePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from a started activity is passed straight back to this activity's caller
        // before finishing.
        setResult(resultCode, data);
        finish();
    }

    private long lastTimeMillis = 0;
    /**
     * 设置录制进度
     *
     * @param mTimeMillis 录制时长
     */
    @Override
    public void setTimeMillis(long mTimeMillis) {
        //录屏时SD卡空间不足时，停止录屏
        if (StorageUtils.getFreeSpaceBytes() < 300 * 1024 * 1024L) {
            if (mVideoRecorder != null && mVideoRecorder.isRecording()) {
                mVideoRecorder.stopRecording(null,false);
            }
            MToast.show(R.string.video_record_tip_sdcard_low_volume);
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
        // 检查电池，电量过低时弹出提示并停止录制
        if (mTimeMillis >= 1000 && (mTimeMillis - lastTimeMillis >= 1000 || lastTimeMillis == 0)) {
            if (BatteryUtils.isLowBattery()) {
                MToast.show(getString(R.string.lowbatterywarn));
                if (mVideoRecorder != null && mVideoRecorder.isRecording()) {
                    mVideoRecorder.stopRecording(null,false);
                }
            }
            lastTimeMillis = mTimeMillis;
        }
    }

    private void registerHomeKeyReceiver() {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        mHomeKeyReceiver.setListener(new HomeWatcherReceiver.OnHomeKeyListener() {
            @Override
            public void onHomePressed() {
                // isDialogShow stays false from here on, so later toggles, including the one in
                // onDestroy, pass false. finish() runs only when isRecording() is true and
                // callOnBtnVideoRecordClick returns false.
                isDialogShow = false;
                if(mVideoRecorder!=null&&mVideoRecorder.isRecording()&&!mVideoCaptureView.callOnBtnVideoRecordClick(isDialogShow))
                finish();
            }

            @Override
            public void onRecentAppsPressed() {
                // Same handling as onHomePressed, for the recent-apps key.
                isDialogShow = false;
                if(mVideoRecorder!=null&&mVideoRecorder.isRecording()&&!mVideoCaptureView.callOnBtnVideoRecordClick(isDialogShow))
                finish();
            }

            @Override
            public void onLockScreenPressed() {
                // Same handling as onHomePressed, for the lock screen.
                isDialogShow = false;
                if(mVideoRecorder!=null&&mVideoRecorder.isRecording()&&!mVideoCaptureView.callOnBtnVideoRecordClick(isDialogShow))
                finish();
            }
        });
        // The receiver is registered only for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(mHomeKeyReceiver, filter);
    }

    private void unregisterHomeKeyReceiver() {
        if (mHomeKeyReceiver != null) {
            // Skipped when the receiver was never created.
            this.unregisterReceiver(mHomeKeyReceiver);
        }
    }
    /**
     * 电话监听
     */

    private PhoneStateListener mPhoneStateListener =new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Idle needs no action; ringing and off-hook share one branch.
                case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 电话呼入状态
                case TelephonyManager.CALL_STATE_OFFHOOK:// 电话拨打状态
                    MToast.show(R.string.video_record_call_phone_tip);
                    // Recording stops with no message or dialog; if a recording already finished,
                    // the flag is also stored in PreferenceCache under the key used for the saved
                    // state.
                    if (mVideoRecorder != null && mVideoRecorder.isRecording())
                        mVideoRecorder.stopRecording(null, false);
                    if (mVideoRecorded) {
                        MToast.show(R.string.video_record_stop_tip);
                        PreferenceCache.getInstance().putBoolean("is_video_saved_recorded", true);
                    }
                    break;
            }
        }
    };

    private void initTips(){
        if (tipsBeanList ==null){
            tipsBeanList =new ArrayList<>();
        }
        // productTipsBeanList comes only from the "product_id" extra read in getExtraData; without
        // it the screen records with no tips.
        if (productTipsBeanList ==null){
            productTipsBeanList =new ArrayList<>();
        }
        for (int i=0;i<productTipsBeanList.size();i++){
            // Null entries are skipped; each remaining tip is marked unread with start and end
            // times reset to 0 before the view receives the list.
            if (productTipsBeanList.get(i)!=null){
                productTipsBeanList.get(i).setTipsType(TipsReadState.UNREAD);
                productTipsBeanList.get(i).setEndTime(0);
                productTipsBeanList.get(i).setStartTime(0);
            }
        }
        mVideoCaptureView.setTopList(productTipsBeanList);
    }

}
