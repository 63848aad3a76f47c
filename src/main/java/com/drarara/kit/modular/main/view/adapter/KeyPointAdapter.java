/*
 * Lists product tips, each with a 1-based number, a title and a read state coloured green for READ
 * and red otherwise. Only READ rows show a reset control. Tapping it turns that tip back to UNREAD
 * with start and end times zeroed, notifies the ItemClickListener with the row position and
 * redraws the whole list. Tips are held by reference, so a reset edits the caller's beans.
 */
package com.drarara.kit.modular.main.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.type.TipsReadState;

import java.util.List;

public class KeyPointAdapter extends RecyclerView.Adapter<KeyPointAdapter.KeyPointViewHolder> {

    private Context mContext;
    private List<ProductTipsBean> mTips;
    private ItemClickListener mItemClickListener;

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public KeyPointAdapter(Context context) {
        this.mContext = context;
    }

    public List<ProductTipsBean> getTips() {
        return mTips;
    }

    public void setTips(List<ProductTipsBean> tips) {
        // The list is not copied; resets made in onClick change these same beans.
        this.mTips = tips;
        notifyDataSetChanged();
    }

    @Override
    public KeyPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_keypoint_drarara, parent, false);
        KeyPointViewHolder holder = new KeyPointViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(KeyPointViewHolder holder, int position) {
        // Position 0 is shown as "1." and position 4 as "5.".
        holder.indexView.setText((position + 1) + ".");
        holder.titleView.setText(mTips.get(position).getMainTitle());
        if (mTips.get(position).getTipsType() == TipsReadState.READ) {
            holder.stateView.setTextColor(Color.GREEN);
            // The reset control is offered only for read tips; each bind sets its visibility
            // because holders are recycled.
            holder.reStateView.setVisibility(View.VISIBLE);
        } else {
            holder.stateView.setTextColor(Color.RED);
            holder.reStateView.setVisibility(View.GONE);
        }
        holder.stateView.setText(mTips.get(position).getTipsType().getValue());
    }

    @Override
    public int getItemCount() {
        return mTips == null ? 0 : mTips.size();
    }

    class KeyPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView stateView;
        private TextView reStateView;
        private TextView indexView;

        public KeyPointViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textTopTitle);
            stateView = (TextView) itemView.findViewById(R.id.textState);
            reStateView = (TextView) itemView.findViewById(R.id.textReState);
            indexView = (TextView) itemView.findViewById(R.id.textIndex);

            // Only the reset view is wired for clicks; the rest of the row does not react.
            reStateView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.textReState) {
                if (mTips != null) {
                    // 重置提示状态
                    if (TipsReadState.READ == mTips.get(getLayoutPosition()).getTipsType()) {
                        mTips.get(getLayoutPosition()).setTipsType(TipsReadState.UNREAD);
                        mTips.get(getLayoutPosition()).setStartTime(0L);
                        mTips.get(getLayoutPosition()).setEndTime(0L);
                    }
                    // The listener is called whether or not the tip changed, so it must be set
                    // before a reset is tapped.
                    mItemClickListener.onItemClick(getLayoutPosition());
                    notifyDataSetChanged();
                }
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
