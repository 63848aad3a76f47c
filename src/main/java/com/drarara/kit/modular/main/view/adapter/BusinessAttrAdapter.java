package com.drarara.kit.modular.main.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.basicConfig.AttributeBean;
import com.drarara.kit.listener.AttributeFormListener;
import com.drarara.kit.type.AttributeType;

import java.util.List;

/**
 * 业务属性表单：按属性类型显示，文本直接输入，日期、识别和扫码交给AttributeFormListener。
 */
public class BusinessAttrAdapter extends RecyclerView.Adapter<BusinessAttrAdapter.AttrViewHolder> {
    private Context mContext;
    private List<AttributeBean> attrList;
    private AttributeFormListener listener;

    public BusinessAttrAdapter(Context context, List<AttributeBean> attrList, AttributeFormListener listener) {
        this.mContext = context;
        this.attrList = attrList;
        this.listener = listener;
    }

    public List<AttributeBean> getAttrList() {
        return attrList;
    }

    public void updateUI() {
        notifyDataSetChanged();
    }

    @Override
    public AttrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.kit_ui_business_attr_item, parent, false);
        return new AttrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttrViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return attrList != null ? attrList.size() : 0;
    }

    class AttrViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        TextView tvDesc;
        EditText etValue;
        ImageView ivScan;
        private AttributeBean attributeBean;

        AttrViewHolder(View itemView) {
            super(itemView);
            tvDesc = (TextView) itemView.findViewById(R.id.tvAttrDesc);
            etValue = (EditText) itemView.findViewById(R.id.etAttrValue);
            ivScan = (ImageView) itemView.findViewById(R.id.ivAttrScan);
            etValue.addTextChangedListener(this);
        }

        void bind(final int position) {
            // Cleared first so that setText below does not count as an edit.
            attributeBean = null;
            AttributeBean bean = attrList.get(position);
            tvDesc.setText(bean.getDesc());
            etValue.setText(bean.getValue());
            AttributeType type = bean.getType();
            boolean isText = type == null || type == AttributeType.STRING;
            etValue.setFocusable(isText);
            etValue.setFocusableInTouchMode(isText);
            etValue.setOnClickListener(isText ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attrList.get(position).getType() == AttributeType.DATE) {
                        listener.setDatePick(position, etValue);
                    } else if (attrList.get(position).getType() == AttributeType.OCR) {
                        listener.setOcrInfo(position, etValue);
                    }
                }
            });
            ivScan.setVisibility(type == AttributeType.QR ? View.VISIBLE : View.GONE);
            if (type == AttributeType.QR) {
                listener.setScanCodeOnClickListener(ivScan, bean, position);
            }
            attributeBean = isText ? bean : null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (attributeBean != null) {
                attributeBean.setValue(s.toString());
                attributeBean.setChange(true);
            }
        }
    }
}
