/*
 * Shows a list of FileBean entries in a RecyclerView, one VideoListItemView row per entry, and
 * lets the user delete entries of type EDITED. Each holder remembers the entry it last bound. Its
 * delete button opens a confirmation dialog, and confirming hands that entry to the
 * DeleteCallBack, removes it from the list and redraws every row. Nothing is deleted unless
 * setDeleteCallBack has been called first.
 */
package com.drarara.kit.modular.main.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.widget.BaseDialog;
import com.drarara.kit.widget.VideoListItemView;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * The caller's own list, kept by reference, so deletions remove entries from it and the caller
     * sees them too.
     */
    private List<FileBean> fileList;
    private Context mContext;
    private DeleteCallBack deleteCallBack;

    public VideoAdapter(Context context, List<FileBean> fileList) {
        mContext = context;
        this.fileList = fileList;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_drarara, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(fileList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return fileList != null ? fileList.size() : 0;
    }

    public void setDeleteCallBack(DeleteCallBack deleteCallBack) {
        this.deleteCallBack = deleteCallBack;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        VideoListItemView videoItemView;
        TextView deleteButton;

        private FileBean fileBean;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoItemView = (VideoListItemView) itemView.findViewById(R.id.videoListItemView);
            deleteButton = (TextView) itemView.findViewById(R.id.btnDelete);
            // One listener per holder. The entry it deletes is read from fileBean at click time,
            // so rebinding a recycled holder retargets it.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showDeleteDialog();
        }

        public void bind(FileBean fileBean) {
            this.fileBean = fileBean;
            videoItemView.setVideoInfo(fileBean);
            // Passes the bind time in milliseconds, so the value differs on every bind, including
            // rebinds of the same entry.
            videoItemView.setIndex(System.currentTimeMillis());
            UploadFileType fileType = fileBean.getFileType();
            // Only EDITED entries show the delete button. Every other type sets it to GONE, which
            // also hides a button left visible by a recycled row.
            switch (fileType) {
                case EDITED:
                    deleteButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    deleteButton.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 显示删除视频提示框
         */
        private void showDeleteDialog() {
            BaseDialog dialog = new BaseDialog(mContext);
            dialog.setTitleText(R.string.tips_title)
                    .setMessage(R.string.transaction_tips_delete_video)
                    .setButton(0, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFile();
                    dialog.dismiss();
                }
            }).show();
        }

        /**
         * 删除当前文件
         */
        private void deleteFile() {
            // Without a callback, confirming does nothing and the entry stays. The callback runs
            // before the removal, so it still sees the entry in the list. remove drops only the
            // first equal element, and notifyDataSetChanged rebinds all rows.
            if (deleteCallBack != null) {
                deleteCallBack.onDelete(fileBean);
                fileList.remove(fileBean);
                notifyDataSetChanged();
            }
        }

    }
    public interface DeleteCallBack {
        void onDelete(FileBean fileBean);
    }
}
