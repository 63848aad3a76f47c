/*
 * Callbacks a business attribute form hands to its host. Each set method passes the attribute's
 * list position together with the widget it concerns. onGetAttrsSuccess reports a result as a map
 * and a string, and onGetAttrsFailed reports a message.
 */
package com.drarara.kit.listener;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarara.kit.bean.basicConfig.AttributeBean;

import java.util.List;
import java.util.Map;

/**
 * 业务属性表单的操作回调
 */
public interface AttributeFormListener {
    void setAttrsFromServer(int position, Button button);

    void setDataPick(List<String> list, int position, TextView textView);

    void setDatePick(int position, TextView textView);

    void setScanCodeOnClickListener(ImageView imageView, AttributeBean attributeBean, int position);

    void setOcrInfo(int position, TextView textView);

    void onGetAttrsSuccess(Map<String, String> map, String s);

    void onGetAttrsFailed(String message);
}
