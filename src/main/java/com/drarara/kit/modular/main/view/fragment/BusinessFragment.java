/*
 * Drives one business form: a business number of 8 or 9 characters, a list of attributes, recorded
 * videos with their timed tips, and up to eight picked photos. initData and updateTransaction fill
 * the form, and results from the capture, scan, picker and preview screens arrive through
 * onActivityResult and onEventMainThread. save runs saveTransaction on an IO thread and reports on
 * the main thread, while submit runs the same steps inline and then passes the transaction to the
 * host listener. The fields transactionBean, videoList, imageList, selImageList, tipsBeanList and
 * notSavedForm are the shared state that the save, reset and back-check paths all read and change.
 */
package com.drarara.kit.modular.main.view.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.belsatra.repository.dialog.SelectDialog;
import com.belsatra.repository.util.DateFormatUtils;
import com.belsatra.repository.util.FileUtils;
import com.belsatra.repository.util.NetworkUtils;
import com.belsatra.repository.view.MToast;
import com.drarara.kit.R;
import com.drarara.kit.util.BatteryUtils;
import com.drarara.kit.util.CommonUtils;
import com.drarara.kit.util.GlideImageLoader;
import com.drarara.kit.util.KeyboardUtils;
import com.drarara.kit.util.StorageUtils;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.OcrAttributeBean;
import com.drarara.kit.bean.ResolutionBean;
import com.drarara.kit.bean.ShowTipsBean;
import com.drarara.kit.bean.TipsBean;
import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.UserBean;
import com.drarara.kit.bean.basicConfig.AttrOcrAttr;
import com.drarara.kit.bean.basicConfig.AttributeBean;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.bean.basicConfig.OrgBean;
import com.drarara.kit.bean.basicConfig.ProductBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.TipsBeanDb;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.listener.AttributeFormListener;
import com.drarara.kit.listener.TransactionActionListener;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.modular.base.view.BaseMvpFragment;
import com.drarara.kit.modular.main.presenter.BusinessPresenter;
import com.drarara.kit.modular.main.view.BusinessView;
import com.drarara.kit.modular.main.view.activity.ScanBarcodeActivity;
import com.drarara.kit.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.modular.main.view.adapter.BusinessAttrAdapter;
import com.drarara.kit.modular.main.view.adapter.ImageAdapter;
import com.drarara.kit.modular.main.view.adapter.VideoAdapter;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.type.AttributeType;
import com.drarara.kit.type.EventType;
import com.drarara.kit.type.TransCodingType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.WifiSwitch;
import com.drarara.kit.widget.BaseDialog;
import com.drarara.kit.widget.ContainsEmojiEditText;
import com.drarara.kit.widget.CustomScrollview;
import com.drarara.kit.widget.DatePickDialog;
import com.drarara.kit.widget.mustache.MustacheBase;
import com.drarara.kit.widget.mustache.MustacheBean;
import com.drarara.kit.widget.mustache.listener.OnMustacheDataPickedListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the MVP view for BusinessPresenter. It also receives callbacks from the attribute
 * adapter (AttributeFormListener) and from the image grid (OnRecyclerViewItemClickListener), and
 * talks to its host activity through TransactionActionListener.
 */
public class BusinessFragment extends BaseMvpFragment<BusinessView, BusinessPresenter> implements View.OnClickListener, AttributeFormListener
        , BusinessView, ImageAdapter.OnRecyclerViewItemClickListener {

    /**
     * The view references below are bound by findViewById in initContentView. Any method that
     * touches them needs the content view to exist first.
     */
    CustomScrollview customScrollView;
    LinearLayout lnlProductType;
    ContainsEmojiEditText etBusinessNo;
    RecyclerView mAttrRecyclerView;
    TextView btnVideoRecord;
    RecyclerView mVideoRecyclerView;
    TextView tvEmpty;
    TextView btnPickPicture;
    RecyclerView mImageRecyclerView;
    TextView tvEmptyData;
    LinearLayout mPictureContainer;
    TextView btnSave;
    TextView btnSubmit;
    Button btnGetTips;
    TextView tvProductType;


    private List<ProductBean> productList = new ArrayList<>();
    /**
     * Holds the tips returned by onSuccessTips. They are passed to the capture screen as the
     * "product_id" extra.
     */
    private List<ProductTipsBean> productTipsBeanList = new ArrayList<>();
    /**
     * These are the form attributes that canBack, the pick callbacks, the QR result and
     * saveOrUpdateTransactionAttribute read and write, each by its index.
     */
    private List<AttributeBean> attrList = new ArrayList<>();
    /**
     * Holds the tips with start and end times. They are replaced by each recording result or by
     * dbTipsToShow, and persisted by saveVideoTips.
     */
    private List<ShowTipsBean> tipsBeanList = new ArrayList<>();
    /**
     * Holds the video FileBeans on the form. Adding a VIDEO-type bean clears the list first, so a
     * new recording replaces the previous one.
     */
    private List<FileBean> videoList = new ArrayList<>();
    /**
     * Holds the photo FileBeans. imageToFileList rebuilds this list from selImageList, so it
     * mirrors the current selection rather than keeping its own data.
     */
    private List<FileBean> imageList = new ArrayList<>();
    private VideoAdapter videoAdapter;
    private ImageAdapter imageAdapter;
    private TransactionActionListener mListener;

    /**
     * Dirty flag. Edits, media additions and picks set it. A successful save, updateTransaction
     * and the resets clear it, and canBack reads it.
     */
    private boolean notSavedForm;
    private ImageView btnScanCode;
    private BusinessAttrAdapter businessAttrAdapter;
    /**
     * Holds the picker items shown by imageAdapter. This is the source of truth for the photos
     * that the next save stores.
     */
    private ArrayList<ImageItem> selImageList;
    /**
     * Caps the photo selection. openPhotoDialog lowers the picker limit to the slots that are
     * left.
     */
    private int maxImgCount = 8;
    /**
     * Holds the row id from the last transaction save or insert, and starts at -1. A negative
     * value returned by saveTransactionBean makes save and submit stop before any child rows are
     * written.
     */
    private long curTransactionId = -1;
    private TransactionBean transactionBean;
    /**
     * Holds the duration reported by the capture screen. saveTransactionBean uses it only when the
     * transaction has no video time of its own.
     */
    private long videoTime;
    private OrgBean orgBean;
    /**
     * Gates recording: videoRecord refuses to start until it is true. getTips and onSuccessTips
     * set it, and any edit of the business number clears it, so tips must be fetched again for a
     * new number.
     */
    private boolean isGetTips = false;

    /**
     * This is a cold Observable, so each subscribe in save runs saveTransaction again on the io
     * scheduler. The single Boolean result is delivered on the Android main thread.
     */
    private Observable<Boolean> businessObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            boolean success = saveTransaction();
            subscriber.onNext(success);
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


    @Override
    public void onAttach(Context context) {
        // The host activity must implement TransactionActionListener. If the cast fails, the
        // failure is rethrown as a RuntimeException carrying the context's string form.
        super.onAttach(context);
        try {
            mListener = (TransactionActionListener) context;
        } catch (Exception e) {
            throw new RuntimeException(context.toString() + " must implement OnUserCenterEventListener");
        }
    }


    @Override
    public void initData() {
        super.initData();
        // Passes false so that selectTransaction checks the transaction id given by the host for
        // an existing record.
        initProductList(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Both hooks below have empty bodies, so showing or hiding the fragment has no further
        // effect here.
        super.onHiddenChanged(hidden);
        if (hidden) {
            //到了后台
            orderOnPause();
        } else {
            //到了前台
            orderOnResume();
        }
    }

    /**
     * fragment隐藏
     */
    private void orderOnPause() {
    }

    /**
     * fragment展示
     */
    private void orderOnResume() {
    }

    /**
     * 初始化产品列表
     *
     * @param skipTransactionList 跳过事务列表
     */
    private void initProductList(boolean skipTransactionList) {
        // The order matters. The adapters are created before refreshListIsEmpty reads
        // videoAdapter, and selectTransaction runs last, so that a record it opens finds the lists
        // ready.
        initVideoList();
        initImageList();
        initBusinessNo();
        refreshListIsEmpty();
        initImagePicker();
        // updateTransaction passes true, which skips the duplicate check for a transaction that is
        // being opened on purpose.
        selectTransaction(skipTransactionList);
    }

    private void initBusinessNo() {
        // Prefills the number from the host-supplied parameters, or clears the field when none was
        // given.
        if (TextUtils.isEmpty(YCoreManager.getInstance().getVcsParams().getBusinessNo())) {
            etBusinessNo.setText("");
        } else {
            etBusinessNo.setText(YCoreManager.getInstance().getVcsParams().getBusinessNo());
        }
        etBusinessNo.setOnTextChangedListener(new ContainsEmojiEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence sequence) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the number marks the form dirty and revokes the fetched tips,
                // because getTips sends this number with the request.
                notSavedForm = true;
                isGetTips = false;
            }
        });
    }

    private void selectTransaction(boolean skipTransactionList) {
        if (!skipTransactionList) {
            // Looks up rows for the current user and the host-supplied transaction id. A
            // LOCAL_SAVED match is reopened through the listener, and an UPLOADED or UPLOADING
            // match posts SKIP_MINE. Every matching row is handled, so several rows produce
            // several toasts.
            String transactionId = YCoreManager.getInstance().getVcsParams().getTransactionId();
            List<TransactionBean> transactionBeans = TransactionBeanDb.queryByUserAndTransactionId(YCoreManager.getInstance()
                    .getUserBean().getUser().getName(), transactionId);
            for (int i = 0; i < transactionBeans.size(); i++) {
                TransactionBean transactionBean = transactionBeans.get(i);
                if (transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED) {
                    MToast.show("当前业务单已经存在");
                    mListener.onOpenBusinessForm(transactionBean);
                } else if (transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_UPLOADED ||
                        transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_UPLOADING) {
                    MToast.show("当前业务单ID已存在，请修改ID");
                    EventBusBean eventBusBean = new EventBusBean();
                    eventBusBean.setEventBusType(EventType.SKIP_MINE);
                    EventBus.getDefault().post(eventBusBean);
                }
            }
        }
    }

    private void initImageList() {
        selImageList = new ArrayList<>();
        // The adapter is given selImageList itself, so changes to that list show up after a notify
        // or setImages call.
        imageAdapter = new ImageAdapter(mContext, selImageList, maxImgCount);
        imageAdapter.setOnItemClickListener(this);
        // Lays the photo thumbnails out in a grid of four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mImageRecyclerView.setLayoutManager(layoutManager);
        mImageRecyclerView.setHasFixedSize(true);
        mImageRecyclerView.setAdapter(imageAdapter);
    }

    private void initVideoList() {
        videoAdapter = new VideoAdapter(mContext, videoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mVideoRecyclerView.setLayoutManager(layoutManager);
        mVideoRecyclerView.setAdapter(videoAdapter);
    }

    private void refreshListIsEmpty() {
        if (tvEmpty != null && tvEmptyData != null) {
            // The empty label is shown only when the video adapter exists and holds zero items.
            // Otherwise it is hidden.
            tvEmpty.setVisibility(videoAdapter != null && videoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Handles only RECODE_COMPLETED. Only the first file's path is checked on disk, and when
        // it exists every bean in the list is added.
        switch (eventBusBean.getEventBusType()) {
            case RECODE_COMPLETED:
                List<FileBean> fileBeans = (List<FileBean>) eventBusBean.getList();
                List<ShowTipsBean> showTipsBeen = eventBusBean.getShowTipsBeen();
                if (fileBeans.size() != 0) {
                    File videoFile = new File(fileBeans.get(0).getFilePath());
                    if (videoFile.exists()) {
                        addVideoList(fileBeans, showTipsBeen);
                    }
                }
                break;

            default:
                break;
        }
    }

    //添加视频列表
    private void addVideoList(List<FileBean> list, List<ShowTipsBean> showTipsBeen) {
        // The tips from the recording screen replace the old ones, because the timings belong to
        // the new video.
        tipsBeanList.clear();
        tipsBeanList.addAll(showTipsBeen);
        for (int i = 0; i < list.size(); i++) {
            addVideoBean(list.get(i));
        }
    }

    //添加视频
    private void addVideoBean(FileBean fileBean) {
        btnVideoRecord.setText(R.string.btn_video_reselection);
        tvEmpty.setVisibility(View.GONE);
        // Builds a thumbnail, then saves it under the file name without folder or extension. For
        // example, ".../video/abc123.mp4" takes the text between the last "/" and the last ".",
        // giving "abc123".
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileBean.getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            int start = fileBean.getFilePath().lastIndexOf("/");
            int end = fileBean.getFilePath().lastIndexOf(".");
            fileBean.setPosterPath(StorageUtils.saveThumb(bitmap, fileBean.getFilePath().substring(start + 1, end)));
        }
        UploadFileType uploadFileType = fileBean.getFileType();
        // A new VIDEO replaces any earlier one. When a transaction exists, the bean is written to
        // the database right away with state WAITE and unencrypted, and the returned id is kept so
        // that clearVideos can later delete the row.
        if (uploadFileType == UploadFileType.VIDEO) {
            videoList.clear();
            if (transactionBean != null) {
                fileBean.setCreateTime(Calendar.getInstance().getTime());
                fileBean.setUploadType(UploadState.WAITE);
                fileBean.setTransactionId(transactionBean.getTransactionId());
                fileBean.setEncrypt(false);
                long id = FileBeanDb.insert(fileBean);
                fileBean.setId(id);
            }
        }
        notSavedForm = true;
        videoList.add(fileBean);
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    //清空界面重来，重置布局
    public void resetListData() {
        // Leaves a LOCAL_SAVED form untouched. In every other case it drops the temporary
        // transactions and clears the number, the attributes, the videos (deleting their files)
        // and the photos.
        if (transactionBean == null || transactionBean.getType() != TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED) {
            deleteAllTemporaryTransaction();
            transactionBean = null;
            resetAttrData();
            clearVideos(true);
            clearPhotos();
            btnVideoRecord.setText(R.string.business_btn_video_record);
            notSavedForm = false;
        }
    }

    //清空图片
    private void clearPhotos() {
        // The existing comment below gives the per-file rule. Non-photo entries, if any, lose
        // their file on disk as well.
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                FileBean fileBean = imageList.get(i);
                // The picked file is the user's own (an album original), so it stays on disk, as
                // in UploadManager.deleteLocalFiles; its row is removed only while it is still
                // TEMP and has an id.
                if (fileBean.getFileType() != UploadFileType.PHOTO) {
                    FileUtils.deleteFile(fileBean.getFilePath());
                }
                if (fileBean.getStorageType() == TransactionStatus.TRANSACTION_STATUS_TEMP && fileBean.getId() != null) {
                    FileBeanDb.deleteById(fileBean.getId());
                }
            }
            imageList.clear();
            imageAdapter.notifyDataSetChanged();
        }
        // The adapter shows, and the next save stores, the selection: it is cleared too.
        resetImageData(selImageList, imageAdapter);
    }

    public boolean isNewCreateTransaction() {
        // True only for the TEMP transaction made by createTemporaryTransaction that has not been
        // saved since. saveTransaction and submit change TEMP to LOCAL_SAVED.
        return transactionBean != null && transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_TEMP;
    }

    //判断是否可以清空列表，进入下个界面
    public boolean canBack() {
        // Starts from true. When the form is dirty, a non-empty number or any attribute that has a
        // value or is flagged changed makes it false. Separately, any photo or video with TEMP
        // storage makes it return false at once. For example, with a clean form and only
        // LOCAL_SAVED files, the result is true.
        boolean isCanBack = true;
        if (notSavedForm) {
            //说明填了属性，检查属性数据
            isCanBack = etBusinessNo.getText().length() > 0 ? false : true;
            for (AttributeBean attributeBean : attrList) {
                if (!TextUtils.isEmpty(attributeBean.getValue()) || attributeBean.isChange()) {
                    isCanBack = false;
                    break;
                }
            }
        }
        //检查有没有拍摄图片
        if (imageList != null && imageList.size() > 0) {
            for (FileBean fileBean : imageList) {
                if (fileBean.getStorageType() == TransactionStatus.TRANSACTION_STATUS_TEMP) {
                    return false;
                }
            }
        }
        if (videoList != null && videoList.size() > 0) {
            for (FileBean fileBean : videoList) {
                if (fileBean.getStorageType() == TransactionStatus.TRANSACTION_STATUS_TEMP) {
                    return false;
                }
            }
        }
        return isCanBack;
    }

    public void clearCacheForNew() {
        // resetListData(true) below clears this flag again, so the form ends up clean.
        notSavedForm = true;
        // Drops the in-memory transaction, attributes, videos and photo selection without touching
        // disk. The steps that follow do the disk and database cleanup.
        resetListData(true);
        deleteAllTemporaryTransaction();
        // The new TEMP transaction is inserted before the file sweeps. It has no files yet, so the
        // sweeps below leave it alone.
        createTemporaryTransaction();
        refreshListIsEmpty();
        deleteAllTemporaryFile();
        //删除所有临时文件
        deleteAllTemporaryDBFile();
    }

    private void deleteAllTemporaryDBFile() {
        //删除所有没有保存的临时资料数据
        List<FileBean> fileBeans = FileBeanDb.queryByStorageType(TransactionStatus.TRANSACTION_STATUS_TEMP);
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean fileBean = fileBeans.get(i);
            FileUtils.deleteFile(fileBean.getFilePath());
            FileBeanDb.delete(fileBean);
        }
    }

    //删除不必要的文件
    private void deleteAllTemporaryFile() {
        // Orphan sweep: deletes each plain file in the video folder whose absolute path no
        // FileBean row refers to. listFiles returns null when the folder is missing, and
        // subdirectories are not entered.
        String videoPath = StorageUtils.getVideoDir(YCoreManager.getInstance().getContext());
        File file = new File(videoPath);
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File curFile = files[i];
                if (curFile.isFile()) {
                    List<FileBean> fileBeans = FileBeanDb.queryByFilePath(curFile.getAbsolutePath());
                    if (fileBeans.size() == 0) {
                        FileUtils.deleteFile(curFile);
                    }
                }
            }
        }
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_business_drarara;
    }

    @Override
    public void initContentView(View contentView) {
        // Must run before initData, because initProductList and initBusinessNo use these views
        // directly.
        customScrollView = (CustomScrollview) contentView.findViewById(R.id.customScrollView);
        lnlProductType = (LinearLayout) contentView.findViewById(R.id.lnlProductType);
        tvProductType = (TextView) contentView.findViewById(R.id.tvProductType);
        etBusinessNo = (ContainsEmojiEditText) contentView.findViewById(R.id.etBusinessNo);
        mAttrRecyclerView = (RecyclerView) contentView.findViewById(R.id.mAttrRecyclerView);
        btnVideoRecord = (TextView) contentView.findViewById(R.id.btnVideoRecord);
        tvEmpty = (TextView) contentView.findViewById(R.id.tvEmpty);
        mVideoRecyclerView = (RecyclerView) contentView.findViewById(R.id.mVideoRecyclerView);
        btnPickPicture = (TextView) contentView.findViewById(R.id.btnPickPicture);
        mImageRecyclerView = (RecyclerView) contentView.findViewById(R.id.mImageRecyclerView);
        tvEmptyData = (TextView) contentView.findViewById(R.id.tvEmptyData);
        mPictureContainer = (LinearLayout) contentView.findViewById(R.id.mPictureContainer);
        btnGetTips = (Button) contentView.findViewById(R.id.btnGetTips);
        btnSave = (TextView) contentView.findViewById(R.id.btnSave);
        btnSubmit = (TextView) contentView.findViewById(R.id.btnSubmit);


        // Every registered view routes to onClick below, which dispatches on the view id.
        lnlProductType.setOnClickListener(this);
        btnVideoRecord.setOnClickListener(this);
        btnPickPicture.setOnClickListener(this);
        btnGetTips.setOnClickListener(this);

        btnSave.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // R.id values are not constants in a library module, so no switch here
        int viewId = v.getId();
        if (viewId == R.id.btnVideoRecord) {
            checkRecord();
        } else if (viewId == R.id.btnPickPicture) {
            openPhotoDialog();
        } else if (viewId == R.id.btnGetTips) {
            getTips();
        } else if (viewId == R.id.btnSave) {
            save();
        } else if (viewId == R.id.btnSubmit) {
            submit();
        }
    }

    //获取提示信息
    private void getTips() {
        // The number must pass the length check first. isGetTips is set before the request goes
        // out, and onSuccessTips sets it again when the tip list arrives.
        if (checkInsuranceapplyNo()) {
            isGetTips = true;
            KeyboardUtils.hideKeyboard(getActivity());
            String businessNo = CommonUtils.getText(etBusinessNo);
            UserBean userBean = YCoreManager.getInstance().getUserBean();
            String baseUrl = YCoreManager.getInstance().getVcsParams().getBaseUrl();
            String token = userBean.getVcsToken();
            // The result returns through the BusinessView callbacks onSuccessTips or
            // onFailedResult.
            getPresenter().getTips(getActivity(), businessNo, baseUrl, token, ApiRequestType.TIPS);
        }
    }

    private void checkRecord() {
        // An expired SDK throws instead of returning. Low battery shows a warning and stops. On
        // Android M and later, a missing camera permission triggers a request, and
        // onRequestPermissionsResult resumes with videoRecord once it is granted.
        if (CommonUtils.isExpired()) {
            throw new RuntimeException("当前SDK不能使用");
        }
        if (BatteryUtils.isLowBattery()) {
            MToast.show(getString(R.string.lowbattery_record_warn));
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getPermission()) {
                    videoRecord();
                }
            } else {
                videoRecord();
            }
        }
    }

    //录制视频
    private void videoRecord() {
        // Recording needs tips first. When a video already exists, a confirmation dialog runs
        // first, and isCheck=true tells the capture screen that an earlier video exists.
        if (isGetTips) {
            if (videoList != null && videoList.size() > 0) {
                //重新拍摄
                new BaseDialog(mContext).setTitleText(R.string.tips_title).setMessage(R.string.business_tips_reselection_confirm)
                        .setButton(0, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onVideoRecordClick(productTipsBeanList, true);
                        dialog.dismiss();
                    }
                }).show();
            } else {
                onVideoRecordClick(productTipsBeanList, false);
            }
        } else {
            MToast.show(R.string.string_hint_get_tips);
        }


    }

    private void onVideoRecordClick(List<ProductTipsBean> list, boolean isCheck) {
        // This is only the starting resolution. createCaptureConfiguration may replace it using
        // the framesize from the basic config.
        CaptureResolution resolution =
                CaptureResolution.RES_480P;
        CaptureConfiguration captureConfiguration = createCaptureConfiguration(resolution);
        startVideoCapture(captureConfiguration, list, isCheck);
    }


    private void startVideoCapture(CaptureConfiguration captureConfiguration, List<ProductTipsBean> list, boolean isCheck) {
        // Passes the tips, the capture config, rear-camera facing, the replace flag and the video
        // folder. Request code 10030 is matched in onActivityResult, which reads only the
        // duration, while the recorded files are handled by onEventMainThread on RECODE_COMPLETED.
        File file = new File(StorageUtils.getVideoDir(mContext));
        Bundle bundle = new Bundle();
        // The cast requires a Serializable list. productTipsBeanList is an ArrayList, so it holds.
        bundle.putSerializable("product_id", (Serializable) list);
        Intent intent = new Intent(mContext, VideoCaptureActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("extra_capture_config", captureConfiguration);
        intent.putExtra("com.jmolsmobile.extracamerafacing", false);
        intent.putExtra("extra_has_original_video", isCheck);
        intent.putExtra("extra_video_file_path", file.getAbsolutePath());
        startActivityForResult(intent, 10030);
    }


    private CaptureConfiguration createCaptureConfiguration(CaptureResolution mResolution) {
        // Example: framesize "1280x720" gives width 1280 and height 720, both inside the open
        // range 100–2000, so compatible(1280, 720) is used. "3000x720" is out of range and keeps
        // 480P. An empty framesize uses 640x480. With no config bean, 480P stays, and a
        // non-numeric part makes parseInt throw.
        CaptureResolution resolution = mResolution == null
                ? CaptureResolution.RES_480P : mResolution;
        String framesize = null;
        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
        if (basicConfigBean != null) {
            framesize = basicConfigBean.getFramesize();
            if (!TextUtils.isEmpty(framesize)) {
                String[] split = framesize.split("x");
                if (split.length > 1) {
                    int width = Integer.parseInt(split[0]);
                    int height = Integer.parseInt(split[1]);
                    if (width > 100 && width < 2000 && height > 100 && height < 2000) {
                        resolution = compatible(width, height);
                    }
                }
            } else {
                resolution = compatible(640, 480);
            }
        }
        return new CaptureConfiguration(resolution, CaptureQuality.MEDIUM,
                -1, -1, true, false);
    }

    private CaptureResolution compatible(int width, int height) {
        // Looks up the preset whose value matches the height text, then sets its width and height
        // fields. A width of 640 is widened to 854, so (640, 480) becomes 854x480, and any other
        // width is used as given.
        CaptureResolution config =
                ResolutionBean.byValuesToConfig(String.valueOf(height));
        if (width == 640) {
            //自定义
            config.width = 854;
        } else {
            config.width = width;
        }
        config.height = height;

        return config;
    }

    @Override
    public void onGetAttrsSuccess(Map<String, String> map, String s) {
        // Copies each returned value onto the attribute whose key matches. Attributes with no
        // matching key keep their current value, and the adapter is refreshed once at the end.
        List<AttributeBean> attrList = businessAttrAdapter.getAttrList();
        for (int i = 0; i < attrList.size(); i++) {
            AttributeBean attributeBean = attrList.get(i);
            Set<String> strings = map.keySet();
            for (String key : strings) {
                if (attributeBean.getKey().equals(key)) {
                    attributeBean.setValue(map.get(key));
                }
            }
        }
        businessAttrAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAttrsFailed(String message) {
        MToast.show(message);
    }

    @Override
    public void setAttrsFromServer(int position, Button button) {
    }

    @Override
    public void onSuccessTips(List<ProductTipsBean> list) {
        // Replaces the whole tip list instead of merging, so only the latest response counts.
        isGetTips = true;
        productTipsBeanList.clear();
        productTipsBeanList.addAll(list);
    }

    @Override
    public BusinessPresenter createPresenter() {
        return new BusinessPresenter(mContext);
    }

    @Override
    public void onSuccessResult(String message, int type) {
        MToast.show(message);
    }

    @Override
    public void onFailedResult(String message) {
        MToast.show(message);
    }

    @Override
    public void setDataPick(List<String> list, int position, TextView textView) {
        // Every option uses the same string for key and label, and the attribute's current value
        // is preselected. The picked key is stored at this position and marks the form dirty.
        AttributeBean attributeBean = attrList.get(position);
        List<MustacheBean> mustacheList = new ArrayList<>();
        for (String s : list) {
            MustacheBean mustacheBean = new MustacheBean();
            mustacheBean.setKey(s);
            mustacheBean.setDesc(s);
            mustacheList.add(mustacheBean);
        }
        Resources resources = mContext.getResources();
        String hintText = resources.getString(R.string.mustache_data_title);
        MustacheBase mustacheBase = new MustacheBase();
        mustacheBase.selected = attrList.get(position).getValue();
        mustacheBase.init(mContext, mustacheList);
        // Fills the attribute description into the title resource, which is used as a format
        // pattern.
        String format = String.format(hintText, attributeBean.getDesc());
        mustacheBase.showDataPickDialog(getFragmentManager(), format, false, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String selected, String result) {
                mustacheBase.selected = selected;
                textView.setText(result);
                if (attrList != null && attrList.size() > 0) {
                    attrList.get(position).setValue(selected);
                    notSavedForm = true;
                }
            }
        });
    }

    @Override
    public void setDatePick(int position, TextView textView) {
        // Writes the picked date string both to the row's TextView and to the attribute at that
        // position. saveOrUpdateTransactionAttribute later normalises it through dateToValue.
        new DatePickDialog(mContext, new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String dateStr) {
                textView.setText(dateStr);
                if (attrList != null && attrList.size() > 0) {
                    attrList.get(position).setValue(dateStr);
                    notSavedForm = true;
                }
            }
        }).show();
    }

    @Override
    public void setScanCodeOnClickListener(ImageView imageView, AttributeBean attributeBean, int position) {
        // Remembers the last bound scan button so that onRequestPermissionsResult can replay its
        // click after the camera permission is granted.
        this.btnScanCode = imageView;
        btnScanCode.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own last-click time. A second tap within 2000 ms is ignored,
            // which stops two scan screens from opening.
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long nowTimeInMillis = Calendar.getInstance().getTimeInMillis();
                if (nowTimeInMillis - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = nowTimeInMillis;
                AttributeType attributeType = attributeBean.getType();
                // Only attributes of type QR open the scanner. Other types do nothing when tapped.
                switch (attributeType) {
                    case QR:
                        openQr(position);
                }
            }
        });
    }

    private void openQr(int position) {
        // On Android M and later, the scanner opens only once the camera permission is held.
        // Otherwise the permission result callback replays the click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getPermission()) {
                openScancodeActivity(position);
            }
        } else {
            openScancodeActivity(position);
        }

    }

    private void openScancodeActivity(int index) {
        Intent intent = new Intent(mContext, ScanBarcodeActivity.class);
        // The attribute index travels to the scanner and back as "ATTR_INDEX", so the result can
        // be written to the right row.
        intent.putExtra("ATTR_INDEX", index);
        startActivityForResult(intent, 1006);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the photo handler first, and it filters by its own result codes
        // (1004 and 1005).
        onImageActivityResult(requestCode, resultCode, data);
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String resultStr = data.getStringExtra("QR_STRING");
                int index = data.getIntExtra("ATTR_INDEX", -1);
                // Writes the scanned text only when the returned index lies within attrList. A
                // missing index defaults to -1, so it is skipped.
                if (resultStr != null && attrList != null && attrList.size() > index && index >= 0) {
                    AttributeBean attributeBean = attrList.get(index);
                    attributeBean.setValue(resultStr);
                    if (businessAttrAdapter != null) {
                        businessAttrAdapter.updateUI();
                    }
                }
            }
        }
        // Only the duration comes from this result, in milliseconds or whatever unit the capture
        // screen reports. It is kept for saveTransactionBean.
        if (requestCode == 10030 && data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    videoTime = data.getLongExtra("video_time", 0);
                    break;
            }
        }
    }

    @Override
    public void setOcrInfo(int position, TextView textView) {
        List<AttributeBean> ocrAttrList = new ArrayList<>();
        List<AttrOcrAttr> attrOcrs = attrList.get(position).getAttrOcr();
        if (attrOcrs != null && attrOcrs.size() != 0) {
            for (AttrOcrAttr attrOcrAttr : attrOcrs) {
                AttributeBean attributeBean = new AttributeBean();
                attributeBean.setType(AttributeType.STRING.name());
                attributeBean.setKey(attrOcrAttr.getKey());
                attributeBean.setDesc(attrOcrAttr.getDesc());
                attributeBean.setValue(attrOcrAttr.getValue());
                ocrAttrList.add(attributeBean);
            }
        }
    }


    public void updateTransaction(TransactionBean transactionBean) {
        // The bean is set first, so that the reloaded lists and later saves belong to this
        // transaction.
        this.transactionBean = transactionBean;
        initProductList(true);
        //加入最后修改的业务单数据
        etBusinessNo.setText(transactionBean.getBusinessNo());
        String transactionId = transactionBean.getTransactionId();
        List<FileBean> fileBeans = FileBeanDb.queryByTransactionId(transactionId);
        List<TipsBean> tipsBeen = TipsBeanDb.queryByTransactionId(transactionId);
        //tipsBean转换为showTipBean

        dbTipsToShow(tipsBeen);
        dbFileToAdapterList(fileBeans);
        notSavedForm = false;
    }

    private void dbTipsToShow(List<TipsBean> tipsBeen) {
        // Copies only the tip text and its start and end times. The transaction id is not needed
        // on the display copies.
        tipsBeanList.clear();
        for (int i = 0; i < tipsBeen.size(); i++) {
            TipsBean tipsBean = tipsBeen.get(i);
            ShowTipsBean showTipsBean = new ShowTipsBean();
            showTipsBean.setTip(tipsBean.getTip());
            showTipsBean.setStartTime(tipsBean.getStartTime());
            showTipsBean.setEndTime(tipsBean.getEndTime());
            tipsBeanList.add(showTipsBean);
        }
    }

    private void imageFileToAdapter(List<FileBean> fileBeanList) {
        // Rebuilds the picker items from the stored photo rows. Only the path is carried over.
        selImageList.clear();
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            ImageItem item = new ImageItem();
            item.path = fileBean.getFilePath();
            selImageList.add(item);
        }
        imageAdapter.setImages(selImageList);
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }


    private void dbFileToAdapterList(List<FileBean> fileBeans) {
        // Splits the stored rows by file type. Types other than VIDEO and PHOTO are left out of
        // both lists.
        videoList.clear();
        imageList.clear();
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean fileBean = fileBeans.get(i);
            UploadFileType uploadFileType = fileBean.getFileType();
            //分开文件类型展示数据
            switch (uploadFileType) {
                case VIDEO:
                    videoList.add(fileBean);
                    break;
                case PHOTO:
                    imageList.add(fileBean);
                    break;
            }
        }
        imageFileToAdapter(imageList);
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
        refreshListIsEmpty();
    }


    //保存业务单及其属性、文件和提示信息
    private boolean saveTransaction() {
        // Runs on the io thread when called through businessObservable. A TEMP transaction becomes
        // LOCAL_SAVED, other states stay, and the upload state is reset to NOT_UPLOADED. The
        // parent row is written first, because the attributes, files and tips all use its
        // transaction id.
        if (!checkInsuranceapplyNo()) {
            return false;
        }
        Date now = Calendar.getInstance().getTime();
        if (transactionBean == null) {
            transactionBean = new TransactionBean();
            transactionBean.setTransactionId(UUID.randomUUID().toString());
        }
        transactionBean.setType(transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_TEMP ?
                TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED : transactionBean.getType());
        transactionBean.setUploadType(UploadState.NOT_UPLOADED);
        curTransactionId = saveTransactionBean(transactionBean, now);
        if (curTransactionId < 0) return false;
        // Clears data the presenter treats as invalid for this transaction before the attributes
        // and files are written again.
        getPresenter().deleteInvalidData(transactionBean.getTransactionId());
        saveOrUpdateTransactionAttribute(transactionBean.getTransactionId());
        saveVideoOrImageFileInfo(videoList, now, transactionBean.getTransactionId());
        // imageToFileList rebuilds imageList from the current selection, giving each photo a new
        // object id on every save.
        saveVideoOrImageFileInfo(imageToFileList(now, transactionBean.getTransactionId())
                , now, transactionBean.getTransactionId());
        saveVideoTips();
        return true;
    }

    /**
     * 保存
     */
    public void save() {
        // The dialog opens in onStart and closes in either onCompleted or onError. Only a true
        // result clears the dirty flag and tells the host, and a failed number check has already
        // shown its own toast.
        if (CommonUtils.isExpired()) {
            throw new RuntimeException("当前SDK不能使用");
        }
        businessObservable.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                closeMessageDialog();
            }

            @Override
            public void onError(Throwable e) {
                closeMessageDialog();
            }

            @Override
            public void onNext(Boolean isSaved) {
                if (isSaved) {
                    notSavedForm = false;
                    MToast.show(R.string.business_tips_save_successful);
                    if (mListener != null) {
                        mListener.onBusinessFormSaved(transactionBean);
                    }
                }
            }

            @Override
            public void onStart() {
                createDialog(getString(R.string.business_tips_save_form));
                showMessageDialog();
            }
        });
    }

    /**
     * 提交
     */
    public void submit() {
        // The checks run in a fixed order, and the first failure shows its toast and stops. They
        // are: a valid number, at least one video, a network connection, the Wi-Fi-only setting,
        // and a loaded basic config.
        if (CommonUtils.isExpired()) {
            throw new RuntimeException("当前SDK不能使用");
        }
        if (checkInsuranceapplyNo()) {
            if (videoList.size() == 0) {
                MToast.show(R.string.transaction_tips_not_video);
            } else if (!NetworkUtils.isNetworkConnected(mContext)) {
                MToast.show(R.string.error_please_check_network);
            } else if (WifiSwitch.byNetworkToOnlyWifi()) {
                MToast.show(R.string.string_setting_wifi_upload);
            } else if (YCoreManager.getInstance().getBasicConfigBean() == null) {
                MToast.show(R.string.load_tips_config_failed);
            } else {
                //保存
                Date now = Calendar.getInstance().getTime();
                if (transactionBean == null) {
                    transactionBean = new TransactionBean();
                    transactionBean.setTransactionId(UUID.randomUUID().toString());
                }
                transactionBean.setType(transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_TEMP ?
                        TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED : transactionBean.getType());
                // Unlike save, this marks the transaction WAITE, ready for upload. The remaining
                // steps match saveTransaction but run on the calling thread.
                transactionBean.setUploadType(UploadState.WAITE);
                //处理业务单
                curTransactionId = saveTransactionBean(transactionBean, now);
                if (curTransactionId < 0) return;
                //属性删除无效的
                getPresenter().deleteInvalidData(transactionBean.getTransactionId());
                //保存所有属性
                saveOrUpdateTransactionAttribute(transactionBean.getTransactionId());
                //视频
                saveVideoOrImageFileInfo(videoList, now, transactionBean.getTransactionId());
                saveVideoOrImageFileInfo(imageToFileList(now, transactionBean.getTransactionId())
                        , now, transactionBean.getTransactionId());
                //保存提示信息
                saveVideoTips();
                //传递数据
                mListener.uploadTransaction(transactionBean, true);
            }
        }
    }


    private void saveVideoTips() {
        // Skips tips whose start and end times are both zero. The rest are inserted as new rows
        // under the current transaction id.
        if (tipsBeanList != null && tipsBeanList.size() != 0) {
            for (int i = 0; i < tipsBeanList.size(); i++) {
                ShowTipsBean showTipsBean = tipsBeanList.get(i);
                long startTime = showTipsBean.getStartTime();
                long endTime = showTipsBean.getEndTime();
                if (startTime != 0 || endTime != 0) {
                    TipsBean tipsBean = new TipsBean();
                    tipsBean.setTip(showTipsBean.getTip());
                    tipsBean.setStartTime(startTime);
                    tipsBean.setEndTime(endTime);
                    tipsBean.setTransactionId(transactionBean.getTransactionId());
                    TipsBeanDb.insert(tipsBean);
                }
            }

        }

    }


    private boolean checkInsuranceapplyNo() {
        // Accepts only 8 or 9 characters. For example, "1234567" (7) shows the format error and
        // returns false, and "12345678" returns true. An empty field shows the missing-number hint
        // instead.
        boolean isInsuranceapplyNoLength = false;
        String businessNo = CommonUtils.getText(etBusinessNo);
        if (TextUtils.isEmpty(businessNo)) {
            MToast.show(R.string.business_hint_insuranceapply_no);
        } else if (businessNo.length() == 8 || businessNo.length() == 9) {
            isInsuranceapplyNoLength = true;
        } else {
            MToast.show(R.string.string_insuranceapply_no_error);
        }
        return isInsuranceapplyNoLength;
    }


    //选择图片并展示，添加数组
    private List<FileBean> imageToFileList(Date now, String transactionId) {
        // Clears and refills the shared imageList and returns that same list. Each photo starts as
        // TEMP and WAITE, with a new object id, and its description is taken from the picker
        // item's name.
        imageList.clear();
        if (selImageList != null && selImageList.size() != 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                ImageItem item = selImageList.get(i);
                FileBean fileBean = new FileBean();
                fileBean.setTransactionId(transactionId);
                fileBean.setCreateTime(now);
                fileBean.setStorageType(TransactionStatus.TRANSACTION_STATUS_TEMP);
                fileBean.setUploadType(UploadState.WAITE);
                fileBean.setFileType(UploadFileType.PHOTO);
                fileBean.setObjectId(UUID.randomUUID().toString());
                fileBean.setFilePath(item.path);
                fileBean.setDesc(item.name);
                imageList.add(fileBean);
            }
        }
        return imageList;
    }


    //type保存状态
    private void saveVideoOrImageFileInfo(List<FileBean> fileBeanList, Date now, String transactionId) {
        // Marks each bean LOCAL_SAVED and its transcoding as successful. It keeps an existing
        // upload state, falling back to WAITE when none is set, and stamps this save's time and
        // transaction id before handing the bean to the presenter.
        if (fileBeanList != null && fileBeanList.size() != 0) {
            for (int i = 0; i < fileBeanList.size(); i++) {
                FileBean fileBean = fileBeanList.get(i);
                fileBean.setCreateTime(now);
                fileBean.setTransactionId(transactionId);
                fileBean.setUploadType(fileBean.getUploadType() != null ? fileBean.getUploadType() : UploadState.WAITE);
                fileBean.setTransCodingType(TransCodingType.Success);
                fileBean.setStorageType(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
                getPresenter().saveFileBean(fileBean);
            }
        }
    }

    //保存时，保存所有属性
    private void saveOrUpdateTransactionAttribute(String transactionId) {
        // Date values are normalised in place on the attributes themselves, so the form keeps the
        // formatted value afterwards. The returned row id links the attribute's OCR entries.
        for (AttributeBean attr : attrList) {
            dateToValue(attr);
            TransactionAttributeBean attributeBean = new TransactionAttributeBean();
            attributeBean.setTransactionId(transactionId);
            attributeBean.setKey(attr.getKey());
            attributeBean.setValue(attr.getValue());
            attributeBean.setDesc(attr.getDesc());
            attributeBean.setAttributeType(attr.getType());
            attributeBean.setRequired(attr.getRequired());

            long id = getPresenter().saveTransactionAttribute(attributeBean);

            List<AttrOcrAttr> attrOcrs = attr.getAttrOcr();
            saveOcrInfo(id, attrOcrs, transactionId);
        }
    }

    private void dateToValue(AttributeBean attributeBean) {
        if (attributeBean.getType() == AttributeType.DATE) {
            String value = attributeBean.getValue();
            // Only DATE attributes are reformatted. All other types pass through unchanged.
            String useValue = DateFormatUtils.format(value);
            attributeBean.setValue(useValue);
        }
    }

    //保存识别后的信息
    private void saveOcrInfo(long id, List<AttrOcrAttr> attrOcrs, String transactionId) {
        // A negative parent id means the attribute row was not stored, so its OCR entries are not
        // written either.
        if (id >= 0 && attrOcrs != null && attrOcrs.size() > 0) {
            for (AttrOcrAttr attrOcrAttr : attrOcrs) {
                OcrAttributeBean ocrAttributeBean = new OcrAttributeBean();
                ocrAttributeBean.setTransactionId(transactionId);
                ocrAttributeBean.setParentAttrId(id);
                ocrAttributeBean.setId(attrOcrAttr.getId());
                ocrAttributeBean.setKey(attrOcrAttr.getKey());
                ocrAttributeBean.setValue(attrOcrAttr.getValue());

                getPresenter().saveAttrOcrTransaction(ocrAttributeBean);
            }
        }
    }


    //主要信息
    private long saveTransactionBean(TransactionBean transactionBean, Date date) {
        // The size total counts only the videos. Photos are not included in countSize.
        transactionBean.setCountSize(CommonUtils.totalFileSize(videoList));
        //设置公共字段的值
        transactionBean.setBusinessNo(CommonUtils.getText(etBusinessNo));
        
        // A duration already stored on the transaction wins. The one from the latest capture
        // result is used only when the field is null.
        Long videoTime = transactionBean.getVideoTime();
        if (videoTime == null) {
            transactionBean.setVideoTime(this.videoTime);
        } else {
            transactionBean.setVideoTime(videoTime);
        }
        // Keeps an existing location and falls back to the location the host supplied.
        String location = transactionBean.getLocation();
        if (TextUtils.isEmpty(location)) {
            //外部传入的地址
            transactionBean.setLocation(YCoreManager.getInstance().getVcsParams().getLocation());
        } else {
            transactionBean.setLocation(location);
        }
        // The creation date is overwritten with this save's time on every save.
        transactionBean.setCreateDate(date);
        transactionBean.setUserName(YCoreManager.getInstance().getUserBean().getUser().getName());
        transactionBean.setVersion(transactionBean.getVersion());
        curTransactionId = getPresenter().saveTransaction(transactionBean);
        // The id is written back onto the bean so that later saves of the same object refer to the
        // same row.
        transactionBean.setId(curTransactionId);
        return curTransactionId;
    }


    public static BusinessFragment newInstance() {
        return new BusinessFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts LOCAL_REFRESH on the default EventBus so that subscribers reload their
        // lists.
        localRefresh();
    }

    /**
     * 刷新页面
     */
    private void localRefresh() {
        //刷新列表
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventType.LOCAL_REFRESH);
        EventBus.getDefault().post(eventBusBean);
    }


    public void createTemporaryTransaction() {
        //创建临时TRANSACTION
        Date now = Calendar.getInstance().getTime();
        transactionBean = new TransactionBean();
        // Uses the host-supplied transaction id when one is given, and a random UUID otherwise.
        transactionBean.setTransactionId(getTransactionId());
        transactionBean.setCreateDate(now);
        String username = YCoreManager.getInstance().getUserBean().getUser().getName();
        transactionBean.setUserName(username);
        transactionBean.setUploadType(UploadState.NOT_UPLOADED);
        transactionBean.setType(TransactionStatus.TRANSACTION_STATUS_TEMP);
        // This row is inserted directly through TransactionBeanDb as TEMP and NOT_UPLOADED.
        // deleteAllTemporaryTransaction removes it again on the next reset.
        curTransactionId = TransactionBeanDb.insert(transactionBean);
    }

    private String getTransactionId() {
        return TextUtils.isEmpty(YCoreManager.getInstance().getVcsParams().getTransactionId()) ?
                UUID.randomUUID().toString() : YCoreManager.getInstance().getVcsParams().getTransactionId();
    }

    public void deleteAllTemporaryTransaction() {
        //删除临时TRANSACTION相关文件
        List<TransactionBean> transactionBeans = TransactionBeanDb.queryAllTemp();
        // For each TEMP transaction, the files of its rows are deleted from disk and then the
        // transaction row is removed. The file rows themselves are left for
        // deleteAllTemporaryDBFile.
        for (int i = 0; i < transactionBeans.size(); i++) {
            TransactionBean tempTransactionBean = transactionBeans.get(i);
            List<FileBean> fileBeanList = FileBeanDb.queryByTransactionId(tempTransactionBean.getTransactionId());
            deleteTemporaryFile(fileBeanList);
            TransactionBeanDb.deleteById(tempTransactionBean.getId());
        }
    }

    private void deleteTemporaryFile(List<FileBean> fileBeanList) {
        if (fileBeanList != null) {
            for (int i = 0; i < fileBeanList.size(); i++) {
                // Poster thumbnails are deleted for every entry, photos included.
                FileBean fileBean = fileBeanList.get(i);
                // Photos are the user's own files and stay on disk.
                if (fileBean.getFileType() != UploadFileType.PHOTO) {
                    FileUtils.deleteFile(fileBean.getFilePath());
                }
                FileUtils.deleteFile(fileBean.getPosterPath());
            }
        }
    }


    private void clearVideos(boolean isClear) {
        // With false, nothing happens. With true, every video file is deleted from disk, while a
        // database row is removed only when the entry is TEMP and has an id.
        if (isClear) {
            if (videoList != null && videoList.size() > 0) {
                for (int i = 0; i < videoList.size(); i++) {
                    FileBean fileBean = videoList.get(i);
                    //删除本地视频
                    FileUtils.deleteFile(fileBean.getFilePath());
                    if (fileBean.getStorageType() == TransactionStatus.TRANSACTION_STATUS_TEMP && fileBean.getId() != null) {
                        FileBeanDb.deleteById(fileBean.getId());
                    }
                }
                videoList.clear();
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void resetListData(boolean isSubmited) {
        // Unlike the public resetListData, there is no status check here and nothing is deleted on
        // disk or in the database. Only the in-memory form is cleared.
        if (isSubmited) {
            transactionBean = null;
            resetAttrData();
            resetVideoData(videoList, videoAdapter);
            resetImageData(selImageList, imageAdapter);
            notSavedForm = false;
        }
    }

    private void resetImageData(ArrayList<ImageItem> images, ImageAdapter adapter) {
        if (images != null) {
            images.clear();
        }
        if (adapter != null) {
            // Gives the adapter a new empty list, so a later add to selImageList shows only after
            // the next setImages call.
            adapter.setImages(new ArrayList<ImageItem>());
            adapter.notifyDataSetChanged();
        }
        if (imageList != null) {
            imageList.clear();
        }
    }

    private void resetVideoData(List<FileBean> videos, RecyclerView.Adapter adapter) {
        // Notifies the adapter only when something was actually removed.
        if (videos != null && videos.size() != 0) {
            videos.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void resetAttrData() {
        //重置属性数据
        if (etBusinessNo != null) {
            // Reloads the number from the host parameters, not from the stored transaction.
            initBusinessNo();
        }
        if (customScrollView != null) {
            // Scrolls the form back near the top, to y = 20.
            customScrollView.smoothScrollTo(0, 20);
            customScrollView.setFocusable(true);
        }
        if (btnVideoRecord != null) {
            btnVideoRecord.setText(R.string.business_btn_video_record);
        }
        // Empties every attribute value and clears its changed flag, so canBack treats the
        // attributes as untouched.
        if (attrList != null && attrList.size() > 0) {
            for (int i = 0; i < attrList.size(); i++) {
                AttributeBean attributeBean = attrList.get(i);
                attributeBean.setValue("");
                attributeBean.setChange(false);
            }
            businessAttrAdapter.notifyDataSetChanged();
        }
    }

    private void initImagePicker() {
        // ImagePicker is a singleton, so these settings apply to every later picker screen in the
        // process. The selection limit starts at maxImgCount.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 comes from the adapter's add tile and opens the photo source dialog. Any
        // other position opens the preview screen with request code 101.
        switch (position) {
            case -1:
                openPhotoDialog();
                break;
            default:
                Intent intent = new Intent(mContext, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImages());
                intent.putExtra("selected_image_position", position);
                intent.putExtra("extra_from_items", true);
                startActivityForResult(intent, 101);
                break;
        }
    }


    private void openPhotoDialog() {
        // When the selection is full, a toast is shown instead. Otherwise the limit is lowered to
        // the free slots; for example, 3 selected photos gives a limit of 5.
        if (selImageList.size() == maxImgCount) {
            MToast.show(R.string.string_photo_choice_num);
        } else {
            List<String> valueList = new ArrayList<>();
            valueList.add("拍照");
            valueList.add("相册");
            showDialog(new SelectDialog.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent = new Intent(mContext, ImageGridActivity.class);
                            // The "TAKE" extra asks the grid screen to start from the camera. The
                            // album option omits it.
                            intent.putExtra("TAKE", true);
                            startActivityForResult(intent, 100);
                            break;
                        case 1:
                            ImagePicker.getInstance().setSelectLimit((maxImgCount - selImageList.size()));
                            Intent intent2 = new Intent(mContext, ImageGridActivity.class);
                            startActivityForResult(intent2, 100);
                            break;
                    }
                }
            }, valueList);
        }
    }


    private SelectDialog showDialog(SelectDialog.OnItemClickListener listener, List<String> mValueList) {
        SelectDialog dialog = new SelectDialog(mContext, R.style.transparentFrameWindowStyle,
                listener, mValueList);
        // The dialog is shown only while the activity is not finishing, but it is returned in
        // either case.
        if (!mContext.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * Holds the last list returned by the picker or the preview screen.
     */
    private ArrayList<ImageItem> images = null;

    private void onImageActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1004 returns from the picker (request 100) and appends the new items. Code 1005
        // returns from the preview (request 101) and replaces the selection with the items left
        // after deletions.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    imageAdapter.setImages(selImageList);
                }
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    imageAdapter.setImages(selImageList);
                }
            }
        }
        refreshListIsEmpty();
        Date now = Calendar.getInstance().getTime();
        // Rebuilds imageList as TEMP entries whenever a transaction exists. After that, canBack
        // reports false until a save marks them LOCAL_SAVED.
        if (transactionBean != null) {
            imageToFileList(now, transactionBean.getTransactionId());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean getPermission() {
        // Only the camera permission is checked. When it is missing, a request with code 127 is
        // sent and false is returned, so the caller waits for onRequestPermissionsResult.
        boolean havePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> toRequestPermissionList = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                toRequestPermissionList.add(Manifest.permission.CAMERA);
            }
            if (toRequestPermissionList.size() > 0) {
                havePermission = false;
                requestPermissions(toRequestPermissionList.toArray(new String[toRequestPermissionList.size()]), 127);
            }
        }
        return havePermission;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks each requested permission rather than reading grantResults, and collects any
        // that are still denied.
        StringBuffer denied = new StringBuffer();
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.append(permission + "\r\n");
            }
        }
        // Acts only when nothing is denied. A stored scan button is clicked again and then
        // forgotten; otherwise the flow resumes with videoRecord.
        if (denied.length() == 0) {
            if (btnScanCode != null) {
                btnScanCode.callOnClick();
                btnScanCode = null;
            } else {
                videoRecord();
            }
        }
    }

}
