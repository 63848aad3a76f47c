/*
 * Shows a list of AttributeBean items in a RecyclerView, one plain TextView per item. The adapter
 * holds the list it was given, so changes to that list, including ones made through getAttrList,
 * appear after updateUI.
 */
package com.drarara.kit.modular.main.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarara.kit.bean.basicConfig.AttributeBean;

import java.util.List;

/**
 * 业务属性表单：每条属性显示为“名称：值”。
 */
public class BusinessAttrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AttributeBean> attrList;

    public BusinessAttrAdapter(List<AttributeBean> attrList) {
        this.attrList = attrList;
    }

    public List<AttributeBean> getAttrList() {
        return attrList;
    }

    public void updateUI() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // TextView itself serves as the item view.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null desc or value is shown as the text "null".
        AttributeBean bean = attrList.get(position);
        ((TextView) holder.itemView).setText(bean.getDesc() + "：" + bean.getValue());
    }

    @Override
    public int getItemCount() {
        return attrList.size();
    }
}
