/*
 * Moves beans whose upload state is UPLOAD ahead of all others; equal ranks return 0, so a stable
 * sort such as Collections.sort keeps their order.
 */
package com.drarara.kit.bean;

import com.drarara.kit.type.UploadState;

import java.util.Comparator;

/**
 * 正在上传的业务单排在最前，其余保持原顺序
 */
public class TransactionComparator implements Comparator<TransactionBean> {
    @Override
    public int compare(TransactionBean o1, TransactionBean o2) {
        boolean upload1 = o1.getUploadType() == UploadState.UPLOAD;
        boolean upload2 = o2.getUploadType() == UploadState.UPLOAD;
        return upload1 == upload2 ? 0 : (upload1 ? -1 : 1);
    }
}
