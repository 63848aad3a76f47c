/*
 * Runs a video-recording screen as a FrameLayout overlay. It holds a camera preview surface,
 * record, swap and give-up controls, an elapsed-time label and a tips panel of top-level items
 * that each hold sub-tips. Clicks go through onClick to RecordCameraListener callbacks, and the
 * host reports progress back through onRecording, onRecordCompleted and onRecordStop. setTopList
 * must run before tip navigation is used: it either switches to a full-screen layout with no tips
 * or loads the first item. While recording, the main button's label drives a state machine that
 * stamps start and end seconds, taken from timeMillis, onto each top item.
 */
package com.drarara.kit.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsatra.repository.util.DensityUtils;
import com.belsatra.repository.view.MToast;
import com.drarara.kit.R;
import com.drarara.kit.util.TimeUtils;
import com.drarara.kit.bean.ShowTipsBean;
import com.drarara.kit.bean.basicConfig.ChildTipsBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.listener.RecordCameraListener;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.modular.main.view.adapter.KeyPointAdapter;
import com.drarara.kit.type.RunType;
import com.drarara.kit.type.TipsReadState;

import java.util.List;

public class VideoCaptureView extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    FrameLayout mFrameFullScreenMenu;
    ImageView mBtnSwapNoTip;
    ImageView mBtnVideoRecordNoTip;
    LinearLayout mBtnGiveUpNoTip;
    TextView mTextTopTitleOnly;
    TextView mShowDetail;
    TextView mAddressTv;

    ImageView btnSwap;
    TextView textSubTitle;
    TextView mBtnLastSecond;
    TextView mBtnNextSecond;
    FrameLayout frameSurface;
    ImageView btnFullScreen;
    ImageView btnGiveUp;
    TextView btnShowTitleOnly;
    View btnBackGroud;
    LinearLayout mContainerView;
    SurfaceView mSurfaceView;
    TextView tvTime;
    ImageView btnCloseTip;
    TextView btnList;
    TextView textTitle;
    RelativeLayout relativeContent;
    RelativeLayout mRelativeControl;
    LinearLayout mLinearSuface;
    RecyclerView recyclerTopList;
    TextView textContent;
    TextView mTextProgress;
    TextView mBtnBeginOrStop;
    ScrollView mScrollView;

    private List<ProductTipsBean> topList;
    private List<ChildTipsBean> secondList;
    private int topSize;
    private int secondSize;
    private int topIndex;
    private int secondIndex;
    private boolean islastTopBegin;

    private boolean isFrontCameraEnabled;

    private RunType runType;
    /**
     * Holds one of the video_status_* integer resources and is applied as the image level of the
     * record button, so icon and state change together.
     */
    private int status;
    private boolean mShowTimer;
    private RecordCameraListener mListener;
    private ShowTipsBean tipsBean;

    private KeyPointAdapter mKeyPointAdapter;

    /**
     * Picking an item from the list restarts that item: its times are cleared and it is marked
     * UNREAD so beginRecord treats it as not yet read. It then shows its first sub-tip, and
     * changeList flips isListShow, which hides the list when it was showing.
     */
    public KeyPointAdapter.ItemClickListener mItemClickListener = new KeyPointAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            topIndex = position;
            topList.get(topIndex).setStartTime(0L);
            topList.get(topIndex).setEndTime(0L);
            topList.get(topIndex).setTipsType(TipsReadState.UNREAD);
            mBtnBeginOrStop.setText("下一步");
            beginRecord();
            updateAllContent(position, 0);
            changeList();
        }
    };

    private Handler customHandler = new Handler();
    private long startTime = 0L;
    private boolean isLive = true;
    public boolean isRecord = false;
    public boolean isTopReading = false;
    private boolean isDetail = false;
    private boolean isFullScreen = false;
    public long timeMillis;
    /**
     * Reposts itself every 1000 ms while isLive is true. Elapsed time is uptime minus startTime;
     * for example, a start at 10000 and a tick at 13000 give 3000 ms. timeMillis only advances
     * here, and onRecording posts this only when showTimer(true) was called.
     */
    private Runnable recordingTimerRunnable = new Runnable() {
        public void run() {
            if (isLive) {
                timeMillis = SystemClock.uptimeMillis() - startTime;
                if (mListener != null) {
                    mListener.setTimeMillis(timeMillis);
                }
                tvTime.setText(TimeUtils.formatTime(timeMillis));
                customHandler.postDelayed(this, 1000L);
            }
        }
    };
    private boolean hasOriginalVideo = false;
    public boolean isRecoreded = false;

    /**
     * Backed by a private preferences file; the "surface_custom_change" flag records whether the
     * layout was switched by the user (true) or forced into the no-tips mode (false).
     */
    SharedPreferences mSPUtils;

    private void init(Context context) {
        mContext = context;
        isLive = true;

        // Inflates the layout with this view as the parent, so every findViewById below searches
        // the inflated children.
        View view = inflate(context, R.layout.custm_video_capture_view_drarara, this);
        mContainerView = (LinearLayout) view.findViewById(R.id.mContainerView);

        mSurfaceView = (SurfaceView) view.findViewById(R.id.mSurfaceView);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        btnSwap = (ImageView) view.findViewById(R.id.btnSwap);
        btnCloseTip = (ImageView) view.findViewById(R.id.btnCloseTip);
        btnList = (TextView) view.findViewById(R.id.btnList);
        textTitle = (TextView) view.findViewById(R.id.textTitle);
        textSubTitle = (TextView) view.findViewById(R.id.textSubTitle);

        relativeContent = (RelativeLayout) view.findViewById(R.id.relativeContent);
        recyclerTopList = (RecyclerView) view.findViewById(R.id.recyclerTopList);

        textContent = (TextView) view.findViewById(R.id.textContent);
        mTextProgress = (TextView) view.findViewById(R.id.textProgress);
        mBtnBeginOrStop = (TextView) view.findViewById(R.id.btnBeginOrStop);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mBtnLastSecond = (TextView) view.findViewById(R.id.btnLastSecond);
        mBtnNextSecond = (TextView) view.findViewById(R.id.btnNextSecond);
        mTextTopTitleOnly = (TextView) view.findViewById(R.id.textTopTitleOnly);
        mShowDetail = (TextView) view.findViewById(R.id.showDetail);
        mRelativeControl = (RelativeLayout) view.findViewById(R.id.relativeControl);
        mLinearSuface = (LinearLayout) view.findViewById(R.id.linearSuface);
        frameSurface = (FrameLayout) view.findViewById(R.id.frameSurface);
        btnFullScreen = (ImageView) view.findViewById(R.id.btnFullScreen);

        mBtnGiveUpNoTip = (LinearLayout) view.findViewById(R.id.btnGiveUpNoTip);
        mBtnVideoRecordNoTip = (ImageView) view.findViewById(R.id.btnVideoRecordNoTip);
        mBtnSwapNoTip = (ImageView) view.findViewById(R.id.btnSwapNoTip);
        mFrameFullScreenMenu = (FrameLayout) view.findViewById(R.id.frameFullScreenMenu);
        btnBackGroud = view.findViewById(R.id.btnBackGroud);
        btnGiveUp = (ImageView) view.findViewById(R.id.btnGiveUp);
        btnShowTitleOnly = (TextView) view.findViewById(R.id.btnShowTitleOnly);

        mAddressTv = (TextView) view.findViewById(R.id.mAddressTv);
        // The location line is hidden when the core manager has no location; otherwise it shows
        // the location text.
        String mAddress = YCoreManager.getInstance().getVcsParams().getLocation();
        if(TextUtils.isEmpty(mAddress)){
            mAddressTv.setVisibility(GONE);
        }else {
            mAddressTv.setText(mAddress);
        }

        btnGiveUp.setOnClickListener(this);
        btnSwap.setOnClickListener(this);
        mBtnLastSecond.setOnClickListener(this);
        mBtnNextSecond.setOnClickListener(this);
        mBtnBeginOrStop.setOnClickListener(this);
        mShowDetail.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);
        btnShowTitleOnly.setOnClickListener(this);

        mBtnGiveUpNoTip.setOnClickListener(this);
        mBtnVideoRecordNoTip.setOnClickListener(this);
        mBtnSwapNoTip.setOnClickListener(this);

        // The record button starts in the normal state before any host callback arrives.
        status = mContext.getResources().getInteger(R.integer.video_status_normal);
        mBtnVideoRecordNoTip.setImageLevel(status);

        mSPUtils = mContext.getSharedPreferences("surface_custom_change", Context.MODE_PRIVATE);

        mKeyPointAdapter = new KeyPointAdapter(mContext);
        mKeyPointAdapter.setItemClickListener(mItemClickListener);
        recyclerTopList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerTopList.setAdapter(mKeyPointAdapter);

        // Starts with the full tip panel shown and isDetail set to true, which later decides which
        // views showTipContent and hideTipContent toggle.
        hideDetail();
    }

    public VideoCaptureView(Context context) {
        super(context);
        init(context);
    }

    public VideoCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns without touching the views when the top entry is null, or when secondPosition is
     * past the end of a non-empty tips list.
     */
    private void updateAllContent(int topPosition, int secondPosition) {
        if (topList.get(topPosition) == null || topPosition >= topList.size()) return;

        if (topList.get(topPosition).getTipsList() != null && topList.get(topPosition).getTipsList().size() != 0) {
            if (secondPosition >= topList.get(topPosition).getTipsList().size()) return;
        }

        // Only position 0 reloads secondList and secondSize and resets secondIndex; other
        // positions reuse the size loaded by the last reload.
        if (secondPosition == 0) {
            secondList = topList.get(topPosition).getTipsList();

            if (secondList != null)
                secondSize = topList.get(topPosition).getTipsList().size();

            secondIndex = 0;
        }
        // Progress is one-based; for example, secondIndex 2 of 5 sub-tips shows "3/5".
        mTextProgress.setText((secondIndex + 1) + "/" + secondSize);
        textTitle.setText((topPosition + 1) + "." + (topList.get(topPosition).getMainTitle()));
        mTextTopTitleOnly.setText((topPosition + 1) + "." + (topList.get(topPosition).getMainTitle()));

        // An item without sub-tips shows "1/1" and empty sub-title and content. Otherwise the
        // scroll view is moved back to the top so the new content starts from its first line.
        if (secondSize == 0) {
            mTextProgress.setText((secondIndex + 1) + "/1");
            textSubTitle.setText("");
            textContent.setText("");
        } else {
            textSubTitle.setText(topList.get(topPosition).getTipsList().get(secondPosition).getSubtitle());
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            textContent.setText(topList.get(topPosition).getTipsList().get(secondPosition).getContent());
        }
    }

    public void setCameraFacing(boolean isFacing) {
        this.isFrontCameraEnabled = isFacing;
    }

    public void hasOriginalVideo(boolean hasOriginal) {
        this.hasOriginalVideo = hasOriginal;
    }

    public void setRecordingListener(RecordCameraListener listener) {
        this.mListener = listener;
    }

    public SurfaceHolder getPreviewSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    /**
     * Returns the record button to the normal state and shows the preview surface again.
     */
    public void onRecordStop() {
        status = mContext.getResources().getInteger(R.integer.video_status_normal);
        mBtnVideoRecordNoTip.setImageLevel(status);
        mBtnVideoRecordNoTip.setVisibility(VISIBLE);
        mSurfaceView.setVisibility(VISIBLE);
    }

    /**
     * The first timer tick lands one second after recording starts; until then the label shows the
     * zero time written here.
     */
    public void onRecording() {
        status = mContext.getResources().getInteger(R.integer.video_status_recording);
        mBtnVideoRecordNoTip.setImageLevel(status);
        mBtnVideoRecordNoTip.setVisibility(VISIBLE);
        if (mShowTimer) {
            isLive = true;
            tvTime.setVisibility(VISIBLE);
            startTime = SystemClock.uptimeMillis();
            tvTime.setText(TimeUtils.formatTime(0L));
            customHandler.postDelayed(recordingTimerRunnable, 1000L);
        }
    }

    /**
     * Stops the timer before checking the length. isLive=false stops a tick that is already
     * running from reposting, and removeCallbacks drops the pending one. A recording of 1000 ms or
     * less is discarded: the timer is hidden, isRecord is cleared and the listener is not told the
     * recording is done.
     */
    public void onRecordCompleted(boolean isComplete) {
        status = mContext.getResources().getInteger(R.integer.video_status_play);
        mBtnVideoRecordNoTip.setImageLevel(status);

        isLive = false;
        customHandler.removeCallbacks(recordingTimerRunnable);
        if (timeMillis <= 1000L) {
            timeMillis = 0;
            tvTime.setVisibility(GONE);
            isRecord = false;
            return;
        }
        showTagSetDialog(isComplete);
    }

    /**
     * The dialog's button slot 0 only dismisses. Slot 2 calls the listener's give-up callback
     * before dismissing.
     */
    private void confirmGiveUp() {
        BaseDialog mBaseDialog = new BaseDialog(mContext);
        mBaseDialog.setTitleText(R.string.tips_title)
                .setMessage(R.string.business_tips_confirm_give_up)
                .setButton(0, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onGiveUpClicked();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 设置标记
     */
    private void showTagSetDialog(boolean isComplete) {

        // No dialog is shown here. When a tips bean is set, its end time is still 0 and the run
        // type is END_TYPE, the end is stored in whole seconds. The listener then receives the
        // elapsed milliseconds as a string.
        if (tipsBean != null) {
            if (tipsBean.getEndTime() == 0L && runType == RunType.END_TYPE) {
                long endTime = timeMillis / 1000L;
                tipsBean.setEndTime(endTime);
                MToast.show(R.string.string_tips_notice);
            }
        }

        mListener.onDoneClicked("", String.valueOf(timeMillis), hasOriginalVideo, isComplete);
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored until setRecordingListener has supplied a listener.
        if (null != mListener) {
            int id = v.getId();
            if (id == R.id.btnGiveUp || id == R.id.btnGiveUpNoTip) {
                // Giving up during a recording asks for confirmation first; before any recording
                // it gives up at once.
                if (isRecord) {
                    confirmGiveUp();
                } else {
                    mListener.onGiveUpClicked();
                }
            } else if (id == R.id.btnSwap || id == R.id.btnSwapNoTip) {
                // The facing flag flips before it is passed on, so the listener receives the new
                // facing.
                isFrontCameraEnabled = !isFrontCameraEnabled;
                mListener.SwapCamera(isFrontCameraEnabled);
            } else if (id == R.id.btnLastSecond) {
                lastSecond();
            } else if (id == R.id.btnNextSecond) {
                nextSecond();
            } else if (id == R.id.btnBeginOrStop) {
                superButtonClick();
            } else if (id == R.id.showDetail) {
                hideDetail();
            } else if (id == R.id.btnFullScreen) {
                switchFullScreen();
            } else if (id == R.id.btnShowTitleOnly) {
                showDetail();
            } else if (id == R.id.btnVideoRecordNoTip) {
                videoRecord();
            }
        }
    }

    private void switchFullScreen() {
        if (isFullScreen) {
            showSmallScreen();
        } else {
            showFullScreen();
        }
    }

    /**
     * Restores whichever panel isListShow says was showing, then sets the preview to full width
     * and 135 dp high inside a column 240 dp wide.
     */
    private void showSmallScreen() {
        if (isListShow) {
            recyclerTopList.setVisibility(VISIBLE);
        } else {
            showTipContent();
        }
        mRelativeControl.setVisibility(VISIBLE);

        mSPUtils.edit().putBoolean("surface_custom_change", true).apply();

        mRelativeControl.setVisibility(VISIBLE);

        ViewGroup.LayoutParams frameNet = frameSurface.getLayoutParams();
        frameNet.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameNet.height = DensityUtils.dip2px(mContext, 135);
        frameSurface.setLayoutParams(frameNet);

        ViewGroup.LayoutParams linearNet = mLinearSuface.getLayoutParams();
        linearNet.width = DensityUtils.dip2px(mContext, 240);
        linearNet.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLinearSuface.setLayoutParams(linearNet);

        btnFullScreen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_switch_fullscreen));
        isFullScreen = false;
    }

    /**
     * Hides the list or tip panel and the control area, and lets both preview containers fill
     * their parents.
     */
    private void showFullScreen() {
        if (isListShow) {
            recyclerTopList.setVisibility(GONE);
        } else {
            hideTipContent();
        }
        mSPUtils.edit().putBoolean("surface_custom_change", true).apply();

        mRelativeControl.setVisibility(GONE);

        ViewGroup.LayoutParams frameNet = frameSurface.getLayoutParams();
        frameNet.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameNet.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameSurface.setLayoutParams(frameNet);

        ViewGroup.LayoutParams linearNet = mLinearSuface.getLayoutParams();
        linearNet.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearNet.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLinearSuface.setLayoutParams(linearNet);


        btnFullScreen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_switch_smallscreen));
        isFullScreen = true;
    }

    /**
     * Collapses the tips to the title-only line and clears isDetail, so later panel toggles act on
     * the title line instead of the full panel.
     */
    private void showDetail() {
        isDetail = false;
        relativeContent.setVisibility(GONE);
        mBtnLastSecond.setVisibility(GONE);
        mBtnNextSecond.setVisibility(GONE);
        mTextProgress.setVisibility(GONE);
        mTextTopTitleOnly.setVisibility(VISIBLE);
        mShowDetail.setVisibility(VISIBLE);
    }

    /**
     * Expands the full tip panel with sub-title, content, arrows and progress, and sets isDetail.
     */
    private void hideDetail() {
        isDetail = true;
        relativeContent.setVisibility(VISIBLE);
        mBtnLastSecond.setVisibility(VISIBLE);
        mBtnNextSecond.setVisibility(VISIBLE);
        mTextProgress.setVisibility(VISIBLE);
        mTextTopTitleOnly.setVisibility(GONE);
        mShowDetail.setVisibility(GONE);
    }

    /**
     * The button's visible text is the state, so each case label must match exactly the text set
     * elsewhere. A label without a case, such as "停止录制", makes the button do nothing.
     */
    private void superButtonClick() {
        switch (mBtnBeginOrStop.getText().toString()) {
            case "开始":
                mBtnBeginOrStop.setText("下一步");
                break;
            case "开始录制":
                videoRecord();
                // With no tips there are no items to stamp, so only the recording is started.
                if (topList == null || topList.size() == 0){
                    mBtnBeginOrStop.setText("停止录制");
                    break;
                }
                mBtnBeginOrStop.setText("下一步");
                beginRecord();
                break;
            case "下一步":
                // Stops the user from leaving an item mid-recording before its last sub-tip; for
                // example, with 4 sub-tips, index 1 shows the toast and index 3 moves on.
                if (isRecord == true && secondSize != 0 && secondIndex != secondSize - 1) {
                    MToast.show(R.string.string_tips_message);
                } else {
                    // The first beginRecord closes the current item by stamping its end and
                    // marking it READ. After nextTop moves ahead, the second one opens the next
                    // unread item by stamping its start.
                    beginRecord();
                    if (topIndex < (topSize - 1)) {
                        mBtnBeginOrStop.setText("下一步");
                        nextTop();
                        beginRecord();
                    } else if (topIndex == (topSize - 1)) {
                        if (islastTopBegin == false) {
                            mBtnBeginOrStop.setText("下一步");
                            islastTopBegin = true;
                        }
                        if (islastTopBegin == true) {
                            mBtnBeginOrStop.setText("录制完成，查看目录");
                            islastTopBegin = false;
                        }
                    }
                }

                break;
            case "结束录制":
                videoRecord();
                break;
            // Opens the item list and turns the button into the one that ends the recording.
            case "录制完成，查看目录":
                changeList();
                mBtnBeginOrStop.setText("结束录制");
                break;
        }
    }

    /**
     * Toggles the current item between open and closed. Seconds come from timeMillis / 1000, so
     * 65400 ms is stored as 65. An item already marked READ is never reopened here.
     */
    private void beginRecord() {
        if (isRecord == false) {
            MToast.show(R.string.string_current_not_start_record);
        } else {

            if (isTopReading == true) {
                isTopReading = false;

                long endTime = timeMillis / 1000L;
                topList.get(topIndex).setEndTime(endTime);

                topList.get(topIndex).setTipsType(TipsReadState.READ);

            } else {
                if (TipsReadState.READ != topList.get(topIndex).getTipsType()) {
                    isTopReading = true;

                    long startTime = timeMillis / 1000L;
                    topList.get(topIndex).setStartTime(startTime);
                }
            }
        }
    }

    private boolean isListShow = false;

    /**
     * Shows either the item list or the tip content, never both; the adapter is refreshed when the
     * list opens so it reflects the latest READ and UNREAD states.
     */
    private void changeList() {
        if (isListShow) {
            isListShow = false;
            showTipContent();
            recyclerTopList.setVisibility(GONE);
        } else {
            isListShow = true;
            hideTipContent();
            recyclerTopList.setVisibility(VISIBLE);
            mKeyPointAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the full panel or the title-only line, matching the last choice made by showDetail or
     * hideDetail.
     */
    private void showTipContent() {
        if (isDetail) {
            relativeContent.setVisibility(VISIBLE);
            mBtnLastSecond.setVisibility(VISIBLE);
            mBtnNextSecond.setVisibility(VISIBLE);
            mTextProgress.setVisibility(VISIBLE);
        } else {
            mTextTopTitleOnly.setVisibility(VISIBLE);
            mShowDetail.setVisibility(VISIBLE);
        }
    }

    private void hideTipContent() {
        if (isDetail) {
            relativeContent.setVisibility(GONE);
            mBtnLastSecond.setVisibility(GONE);
            mBtnNextSecond.setVisibility(GONE);
            mTextProgress.setVisibility(GONE);
        } else {
            mTextTopTitleOnly.setVisibility(GONE);
            mShowDetail.setVisibility(GONE);
        }
    }

    /**
     * Stays inside 0..secondSize-1; for example, with 3 sub-tips a click at index 2 does nothing.
     */
    private void nextSecond() {
        if (secondIndex < secondSize - 1) {
            secondIndex = secondIndex + 1;
            updateAllContent(topIndex, secondIndex);
        }
    }

    private void lastSecond() {
        if (secondIndex >= 1) {
            secondIndex = secondIndex - 1;
            updateAllContent(topIndex, secondIndex);
        }
    }

    /**
     * Moving back is refused while an item is still open, so no item is left with a start and no
     * end.
     */
    private void lastTop() {
        if (topIndex >= 1) {
            if (isTopReading == true) {
                MToast.show("请先点击「结束该项录制」，结束当前项的录制。");
            } else {

                topIndex = topIndex - 1;
                updateAllContent(topIndex, 0);

            }
        }
    }

    /**
     * Starting from the current item, skips forward past READ items and stops at the last one. For
     * example, with 4 items where 1 and 2 are READ, index 1 goes to 2, then to 3, and stops there.
     * If the last item is READ too, the button shows the label for a finished recording.
     */
    private void nextTop() {
        if (topIndex <= topSize - 1) {
            if (isTopReading == false) {
                while (topList.get(topIndex).getTipsType() == TipsReadState.READ && topIndex < topSize - 1) {
                    topIndex = topIndex + 1;
                    if (topIndex == topSize - 1 && topList.get(topIndex).getTipsType() == TipsReadState.READ) {
                        mBtnBeginOrStop.setText("录制完成，查看目录");
                    }
                }
                updateAllContent(topIndex, 0);
            }
        }
    }

    /**
     * A one-shot flag: videoRecord passes it to the listener once, then sets it back to true.
     */
    private boolean isDialogShow = true;

    /**
     * Lets the host press the record button from code. It returns false only while a recording is
     * running and has lasted under 1000 ms.
     */
    public boolean callOnBtnVideoRecordClick(boolean isCallDoneDialogShow) {
        this.isDialogShow = isCallDoneDialogShow;
        boolean isCanRecord;
        if (isRecord == false || timeMillis >= 1000) {
            videoRecord();
            isCanRecord = true;
        } else {
            isCanRecord = false;
        }
        return isCanRecord;
    }

    private void videoRecord() {
        // A running recording shorter than one second cannot be stopped; the toast is shown
        // instead.
        if ((isRecord == true && timeMillis < 1000)) {
            MToast.show(R.string.video_record_tip_video_tool_short);
        } else {
            // isRecord is set on every accepted press, stop presses included. The camera swap
            // buttons are dimmed and disabled from the first press onward.
            isRecord = true;
            mListener.onRecordClicked(isDialogShow);
            isDialogShow = true;
            btnSwap.setAlpha(0.5f);
            mBtnSwapNoTip.setAlpha(0.5f);
            btnSwap.setEnabled(false);
            mBtnSwapNoTip.setEnabled(false);
        }
    }

    public List<ProductTipsBean> getTopList() {
        return topList;
    }

    public void setTopList(List<ProductTipsBean> topList) {
        this.topList = topList;
        // A null list, an empty list or a list holding only one null entry switches to the no-tips
        // layout. The preference is written as false after showFullScreen has written true, so
        // false is what stays stored.
        if (topList == null || topList.size() == 0 || (topList.size() == 1 && topList.get(0) == null)) {
            showFullScreen();
            mSPUtils.edit().putBoolean("surface_custom_change", false).apply();

            mFrameFullScreenMenu.setVisibility(VISIBLE);
            btnGiveUp.setVisibility(GONE);
            btnBackGroud.setVisibility(GONE);
            btnSwap.setVisibility(GONE);
            btnFullScreen.setVisibility(GONE);
        } else {
            // Keeps topSize in step with the list and starts at the first item, so the navigation
            // bounds used elsewhere hold for this list.
            topSize = topList.size();
            topIndex = 0;
            if (topList.get(topIndex) != null) {
                if (topList.get(topIndex).getTipsList() != null) {
                    secondSize = topList.get(topIndex).getTipsList().size();
                    secondIndex = 0;
                }
            }
            updateAllContent(topIndex, 0);
            if (mKeyPointAdapter != null) {
                // The adapter is given the same list object, so READ states stamped by beginRecord
                // appear on the next notifyDataSetChanged.
                mKeyPointAdapter.setTips(this.topList);
            }
        }
    }

    /**
     * Must be set before onRecording for the timer, and so timeMillis, to run during that
     * recording.
     */
    public void showTimer(boolean showTime) {
        this.mShowTimer = showTime;
    }
}
