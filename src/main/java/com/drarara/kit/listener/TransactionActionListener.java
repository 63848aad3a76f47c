/*
 * Actions on a single TransactionBean: opening and saving its business form, and uploading it,
 * with an overload that adds an isBeiYongTransaction flag.
 */
package com.drarara.kit.listener;

import com.drarara.kit.bean.TransactionBean;

/**
 * 业务单操作回调，由宿主Activity实现
 */
public interface TransactionActionListener {
    void onOpenBusinessForm(TransactionBean transactionBean);

    void onBusinessFormSaved(TransactionBean transactionBean);

    void uploadTransaction(TransactionBean transactionBean);

    void uploadTransaction(TransactionBean transactionBean, boolean isBeiYongTransaction);
}
