/*
 * Feeds a RecyclerView of picked images and adds a trailing add-photo tile while fewer than
 * maxImgCount images are held. setImages copies the input and appends an empty ImageItem as that
 * tile, and getImages strips it again, so callers see only real images. Each holder loads its
 * image through ImagePicker's loader and reports clicks with its bound position, or -1 for the
 * tile.
 */
package com.drarara.kit.modular.main.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.drarara.kit.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context mContext;
    private List<ImageItem> mData;
    /**
     * True when the last entry of mData is the placeholder tile, not a picked image.
     */
    private boolean isAdded;
    private int maxImgCount;   //允许选择图片最大数

    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImageAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        // Must be set before setImages runs, because setImages compares the list size against it.
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_shower_drarara, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }


    /**
     * With 3 images plus the tile, this returns a new list of the first 3; without the tile it
     * returns mData itself, so a caller's edits reach the adapter.
     */
    public List<ImageItem> getImages() {
        //由于外部需要的是选择后的图片(即mData)，所以测将新增的十字架去掉
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        // getItemCount reads the mData just replaced: with a max of 9, 3 images become 4 items
        // with the tile last, while 9 images stay 9 with no tile.
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        private int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem image = mData.get(position);
            if (isAdded && position == getItemCount() - 1) {
                imageView.setImageResource(R.drawable.ic_add_photo);
                // -1 lets the listener tell the add tile apart from a real image.
                this.position = -1;
            } else {
                // mContext is cast to Activity, so the adapter needs an Activity context.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, image.path, imageView, 0, 0);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(v, position);
        }
    }
}
