/*
 * Shows locally recorded transactions in a RecyclerView and lets each row be uploaded, restored,
 * deleted or opened as a business form. The adapter holds the caller's transactionList by
 * reference, so its add and remove methods and the row actions change the caller's list; each
 * change ends in a refresh followed by the optional OnUploadCallBack. Each TransactionViewHolder
 * remembers the bean it last bound. bindPosition picks one of three layouts by UploadState, and
 * every layout ends in bindDetails, which can still set tags and hide the delete button. Row
 * actions save through the Db helpers before refreshing.
 */
package com.drarara.kit.modular.main.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belsatra.repository.callback.OnUploadCallBack;
import com.belsatra.repository.util.DateFormatUtils;
import com.belsatra.repository.util.FileUtils;
import com.belsatra.repository.util.NetworkUtils;
import com.belsatra.repository.view.MToast;
import com.drarara.kit.R;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.OcrAttributeBean;
import com.drarara.kit.bean.TipsBean;
import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.OcrAttributeBeanDb;
import com.drarara.kit.db.TipsBeanDb;
import com.drarara.kit.db.TransactionAttributeBeanDb;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.listener.TransactionActionListener;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.type.EventType;
import com.drarara.kit.type.ResultStatus;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.UploadTrafficType;
import com.drarara.kit.type.WifiSwitch;
import com.drarara.kit.util.CommonUtils;
import com.drarara.kit.util.FileSizeFormatter;
import com.drarara.kit.util.StorageUtils;
import com.drarara.kit.util.TimeUtils;
import com.drarara.kit.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 列表适配器
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    private Context mContext;
    private TransactionActionListener listener;
    /**
     * Held by reference, not copied: the add, remove, restore and delete paths all edit the
     * caller's list, and a null list shows no rows.
     */
    private List<TransactionBean> transactionList;

    /**
     * Optional hook fired after each refresh made through updateUI, uploadUpdateUI and
     * updateRemoveItemPosition.
     */
    private OnUploadCallBack callBack;

    public void setCallBack(OnUploadCallBack callBack) {
        this.callBack = callBack;
    }

    public void setListener(TransactionActionListener listener) {
        this.listener = listener;
    }

    public TransactionAdapter(Context context, List<TransactionBean> transactionList) {
        this.mContext = context;
        // The add and remove methods dereference this list, so they need it to be non-null.
        this.transactionList = transactionList;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_drarara, parent, false);
        TransactionViewHolder holder = new TransactionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public List<TransactionBean> getTransactionList() {
        return transactionList;
    }

    @Override
    public int getItemCount() {
        return transactionList != null ? transactionList.size() : 0;
    }


    /**
     * Inserts at index 0 so the new transaction shows on top. contains() relies on
     * TransactionBean.equals, so an equal bean already present is not added twice, yet the list is
     * still refreshed.
     */
    public void addTransactionBeanUpdateUI(TransactionBean transactionBean) {
        if (!transactionList.contains(transactionBean)) {
            transactionList.add(0, transactionBean);
        }
        updateUI();
    }

    /**
     * Same duplicate check as above, but appends at the end instead of the top.
     */
    public void addTransactionLocal(TransactionBean transactionBean) {
        if (!transactionList.contains(transactionBean)) {
            transactionList.add(transactionBean);
        }
        updateUI();
    }

    public void removeTransactionUpdateUI(TransactionBean transactionBean) {
        // remove(Object) drops the first equal bean; if none matches, the list stays unchanged but
        // the refresh and callback still run.
        transactionList.remove(transactionBean);
        updateUI();
    }

    private void callBack() {
        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    /**
     * Re-binds only the row at index 0 and leaves the others as drawn. The payload 1 goes to
     * notifyItemChanged, and since the payload overload of onBindViewHolder is not overridden,
     * RecyclerView's default routes it to the full bind. The callback fires even when the list is
     * empty.
     */
    public void uploadUpdateUI() {
        if (transactionList.size() > 0) {
            notifyItemChanged(0, 1);
        }
        callBack();
    }

    public void updateUI() {
        notifyDataSetChanged();
        callBack();
    }

    /**
     * Redraws every row rather than a single position and then fires the callback; row actions
     * call it after removing or changing their bean, when positions may have shifted.
     */
    public void updateRemoveItemPosition(int position) {
        notifyDataSetChanged();
        callBack();
    }

    /**
     * ViewHolder
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Adapter position captured at bind time; it is not updated when rows shift until the next
         * bind.
         */
        private int position;
        /**
         * Bean shown by this row. Every click action works on it, so bindPosition must have run
         * before any click is handled.
         */
        private TransactionBean transactionBean;
        View rootView;
        public TextView exportButton;
        public TextView uploadButton;
        public TextView fullBackButton;
        public TextView deleteButton;
        public SimpleDraweeView thumbnailView;
        public ProgressBar uploadProgressBar;
        public TextView stateView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView timeView;
        public TextView speedView;
        public ProgressBar compressProgressBar;//压缩进度条
        TextView tagView;

        TransactionViewHolder(final View itemView) {
            super(itemView);
            exportButton = (TextView) itemView.findViewById(R.id.btnExport);
            uploadButton = (TextView) itemView.findViewById(R.id.btnUpload);
            fullBackButton = (TextView) itemView.findViewById(R.id.btnFullBack);
            deleteButton = (TextView) itemView.findViewById(R.id.btnDelete);
            thumbnailView = (SimpleDraweeView) itemView.findViewById(R.id.ivVideoThumbnail);
            uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.pbUpload);
            stateView = (TextView) itemView.findViewById(R.id.tvState);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            subTitleView = (TextView) itemView.findViewById(R.id.tvSubTitle);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            speedView = (TextView) itemView.findViewById(R.id.tvSpeed);
            compressProgressBar = (ProgressBar) itemView.findViewById(R.id.compressProgressBar);
            tagView = (TextView) itemView.findViewById(R.id.tvTag);
            rootView = itemView.findViewById(R.id.lnlRootView);

            rootView.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            fullBackButton.setOnClickListener(this);
        }

        void bindPosition(int position) {
            if (transactionList == null) return;
            // A null list leaves the previous row content in place.
            this.position = position;
            transactionBean = transactionList.get(position);

            // Hidden first because none of the three layouts shows the compress bar.
            compressProgressBar.setVisibility(View.GONE);

            UploadState uploadState = transactionBean.getUploadType();
            // NOT_UPLOADED and UPLOADED have fixed layouts; any other state, such as WAITE, UPLOAD
            // or UPLOAD_FAILED, gets the progress layout.
            switch (uploadState) {
                case NOT_UPLOADED:
                    showNotUploadedState();
                    break;
                case UPLOADED:
                    setUploadedState();
                    break;
                default:
                    setProgressState();
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Without a listener every click is ignored, including delete and restore, which do
            // not call the listener themselves.
            if (listener == null) return;
            int id = view.getId();
            if (id == R.id.lnlRootView) {
                openBusinessForm();
            } else if (id == R.id.btnUpload) {
                upload();
            } else if (id == R.id.btnDelete) {
                confirmDelete();
            } else if (id == R.id.btnFullBack) {
                fullBack();
            }
        }

        // 上传成功后更新的控件
        private void setUploadedState() {
            // Uploaded rows offer only delete; bindDetails runs last, so its tag logic can still
            // change the delete button.
            speedView.setVisibility(View.GONE);
            compressProgressBar.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            fullBackButton.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            bindDetails();
        }

        // 更新上传进度
        private void setProgressState() {
            // Percent of bytes sent: 512 uploaded of 2048 gives 25.0. A null or zero total keeps 0
            // and avoids dividing by zero, and values above 100 are capped.
            double percent = 0;
            if (transactionBean.getCountSize() != null && transactionBean.getCountSize()>0) {
                percent = ((double) transactionBean.getUploadedSize() / (double) transactionBean.getCountSize()) * 100;
            }
            if (percent >= 100) {
                percent = 100;
            }
            // The int cast truncates, so 99.9 shows as 99 on the bar while the label keeps one
            // decimal.
            uploadProgressBar.setProgress((int) percent);

            // Delete is hidden in every progress state, and the state label is always shown with
            // percent plus state text.
            deleteButton.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            UploadState uploadState = transactionBean.getUploadType();
            switch (uploadState) {
                // A waiting row shows 0kb/s, the upload button with its normal text and the
                // restore button, with the wait label.
                case WAITE:
                    uploadButton.setText(R.string.btn_upload);
                    uploadButton.setVisibility(View.VISIBLE);
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.VISIBLE);
                    speedView.setText("0kb/s");
                    stateView.setText(formatProgressText(percent, R.string.label_state_upload_wait));
                    fullBackButton.setVisibility(View.VISIBLE);
                    break;
                // While uploading, the speed text comes from CommonUtils.getUploadSpeed, and the
                // upload and restore buttons are hidden.
                case UPLOAD:
                    speedView.setVisibility(View.VISIBLE);
                    speedView.setText(CommonUtils.getUploadSpeed(mContext));
                    stateView.setText(formatProgressText(percent, R.string.label_state_uploading));
                    uploadButton.setVisibility(View.GONE);
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    fullBackButton.setVisibility(View.GONE);
                    break;
                // A failed upload reuses the wait label, relabels the button to continue the
                // upload and keeps restore available.
                case UPLOAD_FAILED:
                    uploadButton.setText(R.string.btn_continue_upload);
                    uploadButton.setVisibility(View.VISIBLE);
                    stateView.setText(formatProgressText(percent, R.string.label_state_upload_wait));
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    fullBackButton.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.VISIBLE);
                    speedView.setText("0kb/s");
                    break;
                // Any other state changes only the progress value and the delete and label
                // visibility set above.
                default:
                    break;
            }
            bindDetails();
        }

        // 录制完成后没有上传的控件设置
        private void showNotUploadedState() {
            applyNotUploadedLayout(); // 设置状态显示
            bindDetails(); // 显示通用下部 UI
        }

        // 录制完成后没有上传的界面加载
        private void applyNotUploadedLayout() {
            deleteButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            fullBackButton.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
            compressProgressBar.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the speed view's space, so the row layout does not
            // shift.
            speedView.setVisibility(View.INVISIBLE);
            uploadButton.setText(R.string.btn_upload);
        }

        // 一键恢复
        private void fullBack() {
            // Restore removes the first entry with the same transaction id, through the iterator
            // so removing during the loop is allowed. Matching by id also finds another instance
            // of the same transaction. The bean is then set back to NOT_UPLOADED, saved, and
            // posted as an ADD_TRANSACTION event on the default EventBus.
            if (transactionList == null || transactionList.size() == 0) return;
            Iterator<TransactionBean> iterator = transactionList.iterator();
            while (iterator.hasNext()) {
                TransactionBean entry = iterator.next();
                // Each entry's id is dereferenced, so every bean in the list needs a non-null
                // transaction id.
                if (entry.getTransactionId().equals(transactionBean.getTransactionId())) {
                    iterator.remove();
                    break;
                }
            }
            transactionBean.setUploadType(UploadState.NOT_UPLOADED);
            TransactionBeanDb.insert(transactionBean);
            MToast.show(R.string.string_fullback_msg);
            updateRemoveItemPosition(position);
            postAddEvent(transactionBean);
        }

        // 发送事件总线
        private void postAddEvent(TransactionBean transactionBean) {
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setEventBusType(EventType.ADD_TRANSACTION);
            eventBusBean.setTransactionBean(transactionBean);
            EventBus.getDefault().post(eventBusBean);
        }

        private void upload() {
            // Checks run in a fixed order and stop at the first failure. SDK expiry throws a
            // RuntimeException instead of showing a toast; the other checks toast and return:
            // network, the Wi-Fi-only setting, the basic config, the server's upload ban, a video
            // record, then required attributes.
            if(CommonUtils.isExpired()){
                throw new RuntimeException("当前SDK不能使用");
            }else if (!NetworkUtils.isNetworkConnected(mContext)) {
                MToast.show(R.string.error_please_check_network);
                return;
            } else if (WifiSwitch.byNetworkToOnlyWifi()) {
                MToast.show(R.string.string_setting_wifi_upload);
                return;
            }
            BasicConfigBean configBean = YCoreManager.getInstance().getBasicConfigBean();
            if (configBean == null) {
                MToast.show(R.string.load_tips_config_failed);
                return;
            }
            // Upload is refused only when both hold: isInTimeRange reports true for the config's
            // upload date and the traffic setting equals PROHIBIT_UPLOAD_TYPE's status.
            if (TimeUtils.isInTimeRange(configBean.getUploadDate()) && configBean.getUploadTraffic() == UploadTrafficType.PROHIBIT_UPLOAD_TYPE.getStatus()) {
                MToast.show("服务器禁止上传");
                return;
            }
            // 检查视频文件是否存在
            if (!checkVideoExists(transactionBean)) return;
            // 检查是否有必填属性未填
            List<TransactionAttributeBean> attributeBeans = TransactionAttributeBeanDb.queryByTransactionId(transactionBean.getTransactionId());
            // A required attribute whose value is null or empty blocks the upload;
            // TextUtils.isEmpty treats both alike.
            for (int i = 0; i < attributeBeans.size(); i++) {
                TransactionAttributeBean attributeBean = attributeBeans.get(i);
                if (attributeBean.getRequired() && TextUtils.isEmpty(attributeBean.getValue())) {
                    MToast.show(R.string.transaction_tips_completed_attr);
                    return;
                }
            }

            // 修改状态为待上传
            transactionBean.setUploadType(UploadState.WAITE);
            // The WAITE state is saved before the listener creates the task, so the stored row is
            // already waiting when uploadTransaction is called.
            TransactionBeanDb.insert(transactionBean);
            MToast.show(R.string.tips_create_upload_task_success);
            // 创建上传任务
            if (listener != null) {
                listener.uploadTransaction(transactionBean);
            }
            // 刷新界面
            updateRemoveItemPosition(position);
        }

        // 判断文件是否存在
        private boolean checkVideoExists(TransactionBean transactionBean) {
            // Counts only database records of type VIDEO for this transaction; the file on disk is
            // not checked here. With none, a toast explains why and false is returned.
            boolean exists = false;
            List<FileBean> fileList = FileBeanDb.queryByTransactionId(transactionBean.getTransactionId());
            List<FileBean> videoList = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                FileBean fileBean = fileList.get(i);
                if (fileBean.getFileType() == UploadFileType.VIDEO) {
                    videoList.add(fileBean);
                }
            }
            if (videoList.size() == 0) {
                MToast.show(R.string.transaction_tips_not_video);
            } else {
                exists = true;
            }
            return exists;
        }

        /**
         * 打开业务表单
         */
        private void openBusinessForm() {
            // Only rows not yet uploaded open the form, and clicks on other rows do nothing.
            // listener is non-null here because onClick returns early otherwise.
            if (transactionBean.getUploadType() == UploadState.NOT_UPLOADED) {
                listener.onOpenBusinessForm(transactionBean);
            }
        }

        /**
         * 确认是否删除当前事务
         */
        private void confirmDelete() {
            // Deletion happens only from the OK button; cancel just dismisses the dialog.
            new BaseDialog(mContext)
                    .setTitleText(R.string.tips_title)
                    .setMessage(R.string.transaction_tips_delete)
                    .setButton(0, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteTransaction();
                            dialog.dismiss();
                        }
                    }).show();
        }

        private void deleteTransaction() {
            // Related attribute, OCR, file and tip rows are all queried first. Attributes, OCR
            // attributes and tips are deleted, then files on disk and their rows, then the
            // transaction row, and last the in-memory list entry before a full refresh.
            String transactionId = transactionBean.getTransactionId();
            List<TransactionAttributeBean> transactionAttributeBeans = TransactionAttributeBeanDb.queryByTransactionId(transactionId);
            List<OcrAttributeBean> ocrAttributeBeans = OcrAttributeBeanDb.queryByTransactionId(transactionId);
            List<FileBean> fileBeans = FileBeanDb.queryByTransactionId(transactionId);
            List<TipsBean> tipsBeans = TipsBeanDb.queryByTransactionId(transactionId);

            TransactionAttributeBeanDb.deleteList(transactionAttributeBeans);
            OcrAttributeBeanDb.deleteList(ocrAttributeBeans);
            TipsBeanDb.deleteList(tipsBeans);
            for (int i = 0; i < fileBeans.size(); i++) {
                FileBean fileBean = fileBeans.get(i);
                // Photos are the user's own files and stay on disk.
                if (fileBean.getFileType() != UploadFileType.PHOTO) {
                    FileUtils.deleteFile(fileBean.getFilePath());
                }
                // The poster image is deleted for every file type, photos included.
                FileUtils.deleteFile(fileBean.getPosterPath());
            }
            FileBeanDb.deleteList(fileBeans);
            TransactionBeanDb.delete(transactionBean);

            transactionList.remove(transactionBean);
            updateRemoveItemPosition(position);
        }

        /**
         * 显示下部显示信息
         */
        private void bindDetails() {
            // The thumbnail is the first VIDEO file's poster; with no video record the path stays
            // empty.
            List<FileBean> fileBeans = FileBeanDb.queryByTransactionId(transactionBean.getTransactionId());
            String posterPath = "";
            for (int i = 0; i < fileBeans.size(); i++) {
                FileBean fileBean = fileBeans.get(i);
                if (fileBean.getFileType() == UploadFileType.VIDEO) {
                    posterPath = fileBean.getPosterPath();
                    break;
                }
            }
            // 加载视频缩略图
            StorageUtils.showImage(thumbnailView, posterPath);

            titleView.setText(transactionBean.getBusinessNo()); // 标题
            // Cleared on every bind because holders are recycled, so a row reused from a rejected
            // item would otherwise still open the reject dialog.
            timeView.setOnClickListener(null);
            // 显示复核结果(更新上传成功 || 文件大小 + 创建时间)
            subTitleView.setText(getSizeText()); // 大小信息
            // A rejected, locally saved transaction gets a red reject tag, loses its delete button
            // and shows the reason in the time line, shortened by CommonUtils.ellipsize with 15;
            // tapping that line opens the full reason. The early return keeps the reason from
            // being overwritten by the time text below.
            if (transactionBean.getReject() && transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(ResultStatus.REJECT.getValue());
                tagView.setBackgroundColor(mContext.getResources().getColor(R.color.color_red));
                deleteButton.setVisibility(View.GONE);
                String rejectInfo = mContext.getString(R.string.string_reject_info,
                        transactionBean.getRejectReason()); // 拒单原因描述
                rejectInfo = CommonUtils.ellipsize(rejectInfo, 15);
                timeView.setText(rejectInfo);
                timeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRejectDialog(transactionBean.getRejectReason());
                    }
                });
                return;
            } else {
                // Hidden by default so a recycled row does not keep a previous item's tag.
                tagView.setVisibility(View.GONE);
            }
            // A to-do item not yet uploaded gets an orange tag and no delete button; this runs
            // after the state layouts, so it overrides their delete visibility.
            if (transactionBean.getTodo() && transactionBean.getUploadType() != UploadState.UPLOADED) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(ResultStatus.TODO.getValue());
                tagView.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange));
                deleteButton.setVisibility(View.GONE);
            }
            // An uploaded transaction shows its creation date, in date-time format, inside the
            // update-time string and skips the create-time line.
            if (transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_UPLOADED) {
                String uploadTimeText = mContext.getString(R.string.string_update_time_info,
                        DateFormatUtils.formatDate(transactionBean.getCreateDate(), DateFormatUtils.FORMAT_DATE_TIME)); // 上传时间描述
                timeView.setText(uploadTimeText);
                return;
            }
            setCreateTimeText();
        }

        private String getSizeText() {
            // A null or zero total gives an empty subtitle; otherwise FileSizeFormatter formats
            // the byte count into string_file_size.
            if (transactionBean.getCountSize() != null && transactionBean.getCountSize() != 0L) {
                return mContext.getString(R.string.string_file_size,
                        FileSizeFormatter.formatSize(transactionBean.getCountSize().longValue())); // 文件大小描述
            }
            return "";
        }

        private void setCreateTimeText() {
            String createTime = "";
            // NOT_UPLOADED and UPLOADED show date and time, the in-progress states only the date,
            // and any other state keeps the date-only default.
            String format = DateFormatUtils.FORMAT_DATE_ONLY;
            UploadState uploadState = transactionBean.getUploadType();
            switch (uploadState) {
                case NOT_UPLOADED:
                case UPLOADED:
                    format = DateFormatUtils.FORMAT_DATE_TIME;
                    break;
               case WAITE:
               case UPLOAD:
               case UPLOAD_FAILED:
                    format = DateFormatUtils.FORMAT_DATE_ONLY;
                    break;
            }
            createTime = DateFormatUtils.formatDate(transactionBean.getCreateDate(), format);
            timeView.setText(mContext.getString(R.string.string_create_time_info, createTime)); // 创建时间描述
        }

        private void showRejectDialog(String rejectReason){
            BaseDialog rejectDialog = new BaseDialog(mContext);
            // Tapping outside does not close this dialog; its only button is OK, which dismisses
            // it.
            rejectDialog.setCanceledOnTouchOutside(false);
            rejectDialog.setTitleText(R.string.tips_reject)
                    .setMessage(rejectReason)
                    .setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        /**
         * 格式化进度显示
         */
        private String formatProgressText(double percent, int resId) {
            // String.format uses the default locale, so 25.0 gives "(25.0%)" followed by the state
            // text, while some locales print "(25,0%)".
            String progressText = "(" + String.format("%.1f", percent) + "%)";
            return progressText + mContext.getString(resId);
        }
    }
}
