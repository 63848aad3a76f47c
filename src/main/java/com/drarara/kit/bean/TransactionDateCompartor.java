/*
 * Sorts newest first by reversing createDate's natural order; every bean needs a non-null
 * createDate.
 */
package com.drarara.kit.bean;

import java.util.Comparator;

/**
 * 按创建时间排序，最新的在前
 */
public class TransactionDateCompartor implements Comparator<TransactionBean> {
    @Override
    public int compare(TransactionBean o1, TransactionBean o2) {
        return o2.getCreateDate().compareTo(o1.getCreateDate());
    }
}
